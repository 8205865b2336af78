import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class DungeonStorm extends MIDlet implements CommandListener
{   
	final int angleRange;
	
	Image images[];

	int screenWidth,  height;
	int centerX;
		
	String itemNames[];
	
	int buffer[];
	int inventory[];
	
	byte hasKey;
	int score;
	
	byte item;
	int cycle, animStep, glowTick;
	
	byte cursor2;

	byte loadState;	  
	byte menuCursor;	
	
	class BoardCanvas extends FullCanvas
	{		
		private Font font;

		public void paint2( Graphics graphics )
		{
			// Title Screen
			if( loadState == 1 )
			{	
				graphics.setFont( Font.getFont( 0 , 1 , Font.SIZE_SMALL ) ); 
				
				graphics.setColor( 0 , 0 , 0 );
				graphics.setClip( 0 , 0 , screenWidth , height );				
				graphics.fillRect(  0 , 0 ,  screenWidth , height );
				
				graphics.setColor(255, 255, 255);				
				graphics.drawString( itemNames[14], centerX , 100 ,  Graphics.TOP|Graphics.HCENTER );
				
				return;
				
			} else // Options Screen 
			{		
				// Clear Screen
				graphics.setColor( 0 , 0 , 0 ); 
				graphics.fillRect( 0 , 0 , screenWidth , height );
				
				graphics.setColor( 64 , 64 , 64 ); 
				graphics.setFont( Font.getFont( 0 , 1 , Font.SIZE_SMALL ) ); 
				
				// Scroll the menu into place
				if( score < 184 ) 
				{ 
					// The step shrinks by one each frame, so the slide slows and stops once score
					// reaches 184.
					cycle--;	
					score += cycle;	
				}
				
				// The shift by 12 divides by 4096, and larger multipliers make lower rows sway
				// further.
				inventory[0] = (sin(glowTick) * 3 ) >> 12;
				inventory[1] = (sin(glowTick) * 5 ) >> 12;
				inventory[2] = (sin(glowTick) * 7 ) >> 12;
				inventory[3] = (sin(glowTick) * 9 ) >> 12;
				inventory[4] = (sin(glowTick) * 11 ) >> 12;
				
				// Draw menu entries and their text
				for( int i = 0; i < 5; i++ )
				{
					// At score 184 row 0 sits at y=10, and rows are 38 pixels apart.
					graphics.drawImage( images[5] ,  5 + inventory[i] ,  38 * i - 174 + score , Graphics.TOP | Graphics.LEFT );
					
					graphics.drawImage( images[20] ,  10 + inventory[i] ,  38 * i - 188 + score , Graphics.TOP | Graphics.LEFT );
					graphics.drawImage( images[20] ,  screenWidth - 10 + inventory[i] ,  38 * i - 188 + score , Graphics.TOP | Graphics.RIGHT );
					
					// animStep cycles 0..3, so the selected row is dark for two of every four
					// frames.
					if( i == menuCursor && animStep < 2  )  graphics.setColor( 64 , 64 , 64 );
					else graphics.setColor( 219 , 199 , 171 );
					
					if( i < 3 ) graphics.drawString( itemNames[i + 4] ,  25 + inventory[i] ,  38 * i - 164 + score - 2 , Graphics.TOP | Graphics.LEFT );
					else if( i == 3 ) graphics.drawString( itemNames[16]+" " + itemNames[18 - hasKey] , 25 + inventory[i] , 38 * i - 164 + score - 2 , Graphics.TOP | Graphics.LEFT );
					else  graphics.drawString( itemNames[7] , 25 + inventory[i] , 38 * i - 164 + score - 2 , Graphics.TOP | Graphics.LEFT );
				}	

				animStep = ( animStep + 1 ) & 3;
				// The modulo keeps glowTick in 0..350, repeating every 36 frames.
				glowTick  = ( glowTick + 10 ) % 360;
			}
		}
	}
}
