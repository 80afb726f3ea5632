/*
 * Models one road obstacle that moves down the screen, loses health when hit and plays a blast
 * animation once its health runs out. Each frame the caller passes the scroll speed to update,
 * which moves the obstacle, advances the blast while destroying, and returns false once it has
 * scrolled off screen; paint then draws either the image or the blast.
 */
package ingame;

import component.CSpriteAnimation;

import game.CCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CObstacle 
{
	public static final int TOTAL_OBSTACLES = 4;
	public static final int TYPE_CONE = 0;
	public static final int TYPE_MANHOLE = 1;
	public static final int TYPE_BARRICADE = 2;
	public static final int TYPE_BLOCK = 3;
	
	
	public int iPosX;
	public int iPosY;
	public int iWidth;
	public int iHeigth;

	private Image imgObstacle;
	private int iType;
	private boolean isTerminating;
	private int iHealth;
	private boolean isDestroyed;
	private boolean isDestroying;
	private CSpriteAnimation animBlast;
	
	public CObstacle( Image img, int type, int x, int y, CSpriteAnimation anim )
	{
		this.iType = type;
		this.imgObstacle = img;
		this.iWidth = this.imgObstacle.getWidth();
		
		// The type sets the horizontal anchor: with width 20 and x = 100, a cone sits at 90
		// (centred), a manhole at 60 and a barricade or block at 80. Any other type leaves iPosX
		// at 0 and the obstacle non-terminating.
		switch ( this.iType )
		{
			case CObstacle.TYPE_CONE:
			{
				this.isTerminating = false;
				this.iPosX = x - ( this.iWidth >> 1 );
			}
			break;

			case CObstacle.TYPE_MANHOLE:
			{
				this.isTerminating = false;
				this.iPosX = x - ( this.iWidth<<1 );
			}
			break;

			case CObstacle.TYPE_BARRICADE:
			{
				this.isTerminating = true;
				this.iPosX = x - this.iWidth ;
			}
			break;

			case CObstacle.TYPE_BLOCK:
			{
				this.isTerminating = true;
				this.iPosX = x - this.iWidth;
			}
			break;
		}
		
		this.iHeigth = this.imgObstacle.getHeight();
		this.iPosY = y;
		this.iHealth = 50;
		this.isDestroyed = false;
		this.isDestroying = false;
		this.animBlast = anim;
		this.animBlast.reset( );
	}
	
	/**
	 * Health starts at 50; hits of 30 then 20 make the second call return false and start the
	 * blast, and every later call also returns false.
	 */
	public boolean decreaseHealth( int amount )
	{
		this.iHealth -= amount;
		
		if ( this.iHealth <= 0 )
		{
			isDestroying = true;
			return false;
		}
		
		return true;
	}
	
	public void unload( )
	{
		this.imgObstacle = null;
	}
	
	public boolean checkTerminatingObstacle( )
	{
		return this.isTerminating;
	}
	
	public boolean update( int speed )
	{
		this.iPosY += speed;
		
		if ( this.isDestroying == true )
		{
			// updateOnce returning true marks the animation as finished, which ends destroying and
			// sets destroyed.
			this.isDestroyed = this.animBlast.updateOnce( true );
			if ( this.isDestroyed == true )
				this.isDestroying = false;
		}

		if ( this.iPosY > CCanvas.iScreenH )
			return false;
		
		return true;
	}
	
	public boolean checkDestroyed( )
	{
		return this.isDestroyed;
	}
	
	public boolean checkDestroying( )
	{
		return this.isDestroying;
	}
	
	public int getType( )
	{
		return this.iType;
	}
	
	public void paint( Graphics g )
	{
		if ( this.isDestroying == false )
		{
			if ( this.isDestroyed == false )
			{
				g.drawImage( this.imgObstacle, this.iPosX, this.iPosY, Graphics.TOP | Graphics.LEFT );
			}
			else
			{
				this.animBlast.paint( g, this.iPosX + (this.iWidth>>1), this.iPosY + (this.iHeigth>>1), Graphics.HCENTER | Graphics.VCENTER );
			}
		}
		else
		{
			// The blast is drawn centred on the obstacle's bounds both while destroying and after
			// destruction.
			this.animBlast.paint( g, this.iPosX + (this.iWidth>>1), this.iPosY + (this.iHeigth>>1), Graphics.HCENTER | Graphics.VCENTER );
		}
	}
	
}
