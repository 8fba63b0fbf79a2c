#!/bin/bash
# Runs a command beside the prosody of stubs/prosody.cfg.lua (fresh data in target/prosody) and,
# when no display is set, an Xvfb display; stops both afterwards. From the project root:
#   bash stubs/with-server.sh mvn -B test
cd "$(dirname "$0")/.." || exit 2
rm -rf target/prosody && mkdir -p target/prosody
prosody --config stubs/prosody.cfg.lua > target/prosody.log 2>&1 &
server=$!
if [ -z "${DISPLAY:-}" ]; then
  Xvfb :42 -screen 0 1024x768x24 > target/xvfb.log 2>&1 &
  xvfb=$!
  export DISPLAY=:42
fi
trap 'kill $server ${xvfb:-} 2>/dev/null; wait' EXIT
for i in $(seq 50); do
  (echo > /dev/tcp/127.0.0.1/5222) 2>/dev/null && break
  sleep 0.2
done
"$@"
