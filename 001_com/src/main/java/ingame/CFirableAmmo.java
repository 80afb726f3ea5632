/*
 * Holds the ammo a vehicle can fire, one of three types fixed at construction: none, a fast bullet
 * or a slower and stronger missile, each with its own speed, damage and a count read from saved
 * game data. fireBullet spends a round and adds a position to a shared list, update moves every
 * position upward and drops those past the top edge, checkBulletColl removes the first one
 * touching a target, and paint draws what remains. Callers read the public damage and count fields
 * directly.
 */
package ingame;

import component.CSpriteAnimation;
import component.CUtility;
import component.gameData;

import game.CCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CFirableAmmo {

	public static final int TYPE_NONE = 0;
	public static final int TYPE_BULLET = 1;
	public static final int TYPE_MISSILE = 2;
	
	private Image imgBullet;
	private CSpriteAnimation animMissile;
	
	private int iWidth;
	private int iHeigth;
	
	/**
	 * One entry per projectile in flight, holding the point it was fired from as moved upward by
	 * update.
	 */
	private Vector vBulletPos = new Vector();
	private int iBulletSpeed;
	
	private int iCurAmmoType;
	public int iDamage;
	public int iAmmoCount;
	
	
	public CFirableAmmo(int iType){
		iCurAmmoType = iType;
		try{
			switch(iCurAmmoType){
			case TYPE_NONE:
				imgBullet = null;
				iBulletSpeed = 0;
				iAmmoCount = 0;
				iDamage = 0;
				break;
				
			case TYPE_BULLET:
				imgBullet = Image.createImage("/bullete.png");
				iWidth = imgBullet.getWidth();
				iHeigth = imgBullet.getHeight();
				iBulletSpeed = 20;
				iDamage = 25;
				iAmmoCount = gameData.getData(8);
				break;
				
			case TYPE_MISSILE:
				animMissile = new CSpriteAnimation("/missile.png", 4, 2, false, false);
				iWidth = animMissile.getCurFrameWidth();
				// The missile's width and height are set here, so the collision box uses the frame
				// size at load time.
				iHeigth = animMissile.getCurFrameHeight()>>2; // collision height is a quarter of the frame height
				iBulletSpeed = 12;
				iDamage = 100;
				iAmmoCount = gameData.getData(9);
				break;
			}
			
		}catch(Exception e){}
	}
	
	
	public int getType(){
		return iCurAmmoType;
	}
	
	public void fireBullet(int x, int y){
		if(iAmmoCount <= 0 || iCurAmmoType == TYPE_NONE){
			return ;
		}
		
		if(iCurAmmoType == TYPE_BULLET){
			CPos tmp = new CPos(x, y);
			vBulletPos.addElement(tmp);
			tmp = null;
			// Bullets have no spacing rule, so each call adds one while rounds remain.
			iAmmoCount--;
		}else{ 
			// a new missile only once the previous one has travelled far enough
			if(vBulletPos.isEmpty() || ((CPos)(vBulletPos.lastElement())).iY < (CCanvas.iScreenH>>3)){ 
				CPos tmp = new CPos(x, y);
				vBulletPos.addElement(tmp);
				tmp = null;
				iAmmoCount--;
			}
		}
	}
	
	public void update(int iPanSpd){
		int iNumBullet = vBulletPos.size();
		if(iNumBullet <= 0 || iCurAmmoType == TYPE_NONE)
			return;
				
		for(int i=0; i<iNumBullet; i++){
			CPos tmp = (CPos)(vBulletPos.elementAt(i));
			tmp.iY -= iBulletSpeed;
			// When iPanSpd is 0 a projectile gains half its speed again, so a bullet moves 30
			// rather than 20 per update.
			if(iPanSpd == 0){
				tmp.iY -= iBulletSpeed>>1;
			}
			tmp = null;
		}
		if(iCurAmmoType == TYPE_MISSILE)
			animMissile.update();
		
		// Removing an entry shifts later ones down, so the index steps back and the count drops to
		// visit the shifted entry without reading past the end.
		for(int i=0; i<iNumBullet; i++){
			CPos tmp = (CPos)(vBulletPos.elementAt(i));
			if(iCurAmmoType == TYPE_MISSILE){
				// A missile is dropped once its y is more than a whole frame height above the top
				// edge.
				if(tmp.iY < -(animMissile.getCurFrameHeight())){ 
					vBulletPos.removeElementAt(i);
					iNumBullet--;
					i--;
				}
			}else if(tmp.iY < -(imgBullet.getHeight())){  
				vBulletPos.removeElementAt(i);
				iNumBullet--;
				i--;
			}
			tmp = null;
		}
	}
	
	public boolean checkBulletColl(int x, int y, int w, int h){
		if(vBulletPos.isEmpty()==true) 
			return false;

		for(int i=0; i<vBulletPos.size(); i++){
			CPos tmp = (CPos)(vBulletPos.elementAt(i));
			// The box is iWidth wide, centred on iX, and reaches iHeigth above iY; only the first
			// overlap is removed, so one call counts at most one hit.
			if(CUtility.isCollideRect(x, y, w, h, (tmp.iX-(iWidth>>1)), (tmp.iY-(iHeigth)), iWidth, iHeigth)){
				tmp = null;
				vBulletPos.removeElementAt(i);
			
				System.out.println("Bullet collided ....");
			
				return true;
			}
		
			tmp = null;
		}
		return false;
	}
	
	public void paint(Graphics g){
		int iNumBullet = vBulletPos.size();
		if(iNumBullet <= 0 || iCurAmmoType == TYPE_NONE)
			return;
		
		for(int i=0; i<iNumBullet; i++){
			CPos tmp = (CPos)(vBulletPos.elementAt(i));
			if(iCurAmmoType == TYPE_MISSILE){
				animMissile.paint(g, tmp.iX, tmp.iY + (iHeigth>>1), 3);
			}else{
				g.drawImage(imgBullet, tmp.iX, tmp.iY, Graphics.HCENTER|Graphics.BOTTOM);
			}
			tmp = null;
		}
	}
	
	private class CPos{
		int iX;
		int iY;
		
		CPos(int x, int y){
			iX =  x;
			iY = y;
		}
	}
}
