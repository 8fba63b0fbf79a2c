-- The XMPP server for running and testing E4: Debian's real prosody, on loopback only.
-- Start it from the project root: prosody --config stubs/prosody.cfg.lua
-- Its data goes to target/prosody (untracked); E4 speaks the old stream, plain iq:auth, no TLS.

run_as_root = true
data_path = "target/prosody"
log = { info = "*console" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
component_ports = { 5347 }
component_interface = "127.0.0.1"

modules_enabled = { "roster", "legacyauth", "saslauth", "register", "private", "disco", "presence", "message", "iq" }
modules_disabled = { "s2s", "offline", "tls" }

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
authentication = "internal_hashed"

VirtualHost "localhost"

-- E4's join buttons address rooms as room@conference.jabber.org; this local component serves them.
Component "conference.jabber.org" "muc"
	muc_room_locking = false

-- The stock service stand-in (stubs/StockService.java) connects here as an external component.
Component "stocks.localhost"
	component_secret = "stocks"
