/*
 * A labelled button drawn in its own colour while on and grey while off. A click asks its
 * ButtonGroup to toggle it; setOn and setOff change the look and run the ButtonAction.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ToggleButton extends Canvas
{
	public ButtonAction bac;
	public ButtonGroup bg;
	String label;
	Color color;
	boolean on = false;

	public ToggleButton(String label,int r,int g,int b)
	{
		this.label = label;
		color = new Color(r,g,b);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				bg.toggle(ToggleButton.this);
			}
		});
	}

	public void setOn()
	{
		on = true;
		repaint();
		bac.setOn();
	}

	public void setOff()
	{
		on = false;
		repaint();
		bac.setOff();
	}

	public void paint(Graphics g)
	{
		Dimension d = getSize();
		if(on) { g.setColor(color); }
		else { g.setColor(Color.lightGray); }
		g.fillRect(0,0,d.width-1,d.height-1);
		g.setColor(Color.black);
		g.drawRect(0,0,d.width-1,d.height-1);
		g.drawString(label,5,d.height/2+5);
	}
}
