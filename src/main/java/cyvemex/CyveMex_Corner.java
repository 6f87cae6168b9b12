/*
 * A component that paints its entire bounds solid dark blue, RGB 0, 0, 153, on every repaint.
 */
package cyvemex;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

public class CyveMex_Corner extends JComponent {
@Override
protected void paintComponent(Graphics g){
    Color darkBlue = new Color(0,0,153);
    g.setColor(darkBlue);
    g.fillRect(0, 0, getWidth(), getHeight());   
  } 
}
