/*
 * Draws text with a bitmap font whose glyphs sit side by side in one horizontal image strip. The
 * constructor loads a strip and its per-glyph width table through initialize, then builds each
 * glyph's x offset inside the strip. drawString and stringWidth look up each character's position
 * in characterMap and use the width and offset tables at that same index. drawString places a
 * glyph by clipping to the glyph's cell and drawing the whole strip shifted left, so only that
 * glyph shows. changeColor can recolour a loaded strip before use.
 */
package component;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class customFont {

    /**
     * Strip that holds every glyph; all of it is drawn for each glyph and the clip keeps one cell
     * visible.
     */
    private Image image;
    private Image newImage;
	/**
	 * Glyph widths in pixels, indexed in the same order as characterMap.
	 */
	private int[] widthMap;
	/**
	 * Left edge of each glyph inside the strip, built in the constructor as a running sum of
	 * widthMap.
	 */
	private int[] positionMap;
	private String characterMap;
	/**
	 * Line height used for the clip cell and for vertical anchoring; it is the image height minus
	 * 4.
	 */
	public int height;
	private int length;
	
    public customFont(int iFontSize) {
        if (initialize(iFontSize)) {
            height = image.getHeight()-4;
        	length = characterMap.length();
        	System.out.println("length :- "+length);
        	positionMap = new int [length];
        	short xPos = 0;
        	int width = 0;
        	// Each offset is the sum of all earlier widths, so widths 5, 3 and 4 give offsets 0, 5
        	// and 8.
        	for (int i=0; i<length; i++) {

        		width = widthMap[i];
        		positionMap[i] = xPos;
        		xPos += width;			

        	}

        } else {
        	
        	System.out.println("Could not initialize Custom Font");
        	
        }
        
    }
    
    private boolean initialize(int iSize) {
        try {
        	
            characterMap = "@©®?$&_+-'\"(),./\\:;!<>0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz%*|[]= ";
            
            // Sizes 3 to 5 reuse the strips and width tables of sizes 2, 0 and 1 and recolour the
            // strip.
            switch (iSize){
            case 0:
            	image = Image.createImage("/custom_font_" + iSize + ".png");
            	widthMap = new int[]{ 11,9,9,7,8,9,7,8,3,3,10,3,3,3,3,4,8,3,3,3,7,7,8,3,7,7,8,7,8,8,8,8,8,7,8,8,7,7,8,8,2,6,7,6,8,7,9,7,9,7,7,8,8,8,10,7,6,7,7,7,7,7,7,7,7,7,2,6,6,6,8,6,7,7,8,7,7,8,7,7,8,6,6,6,9,4,2,4,4,9,3 };
	        	break;
            case 1:
            	image = Image.createImage("/custom_font_" + iSize + ".png");
            	widthMap = new int[]{ 16,13,13,8,10,12,10,11,5,4,15,5,5,4,4,7,12,4,4,4,10,10,11,5,10,10,11,11,10,11,10,10,11,11,11,12,10,10,11,11,3,9,9,10,13,12,12,11,12,11,11,11,11,11,15,12,11,9,10,9,8,10,7,8,10,10,3,8,8,8,10,9,11,9,11,9,9,9,9,10,12,9,9,8,13,6,3,5,5,11,3 };
	        	break;
            case 2:
            	image = Image.createImage("/custom_font_" + iSize + ".png");
            	widthMap = new int[]{ 17,14,14,9,11,13,11,12,6,5,17,6,6,5,5,8,14,5,5,5,11,11,12,6,11,11,12,12,11,12,11,11,12,12,12,13,11,11,12,12,4,10,10,11,14,13,14,12,13,12,12,12,12,12,16,13,12,10,11,10,9,11,8,9,11,11,4,9,9,9,11,10,12,10,12,10,10,10,10,11,13,10,10,9,14,7,4,6,6,12,4 };
	        	break;
            case 3:
            	image = Image.createImage("/custom_font_2.png");
            	image = changeColor(image,0x00ffffff,0x00faab00);
            	widthMap = new int[]{ 17,14,14,9,11,13,11,12,6,5,17,6,6,5,5,8,14,5,5,5,11,11,12,6,11,11,12,12,11,12,11,11,12,12,12,13,11,11,12,12,4,10,10,11,14,13,14,12,13,12,12,12,12,12,16,13,12,10,11,10,9,11,8,9,11,11,4,9,9,9,11,10,12,10,12,10,10,10,10,11,13,10,10,9,14,7,4,6,6,12,4 };
	        	break;	        	
            case 4:
            	image = Image.createImage("/custom_font_0.png");
            	image = changeColor(image,0x00ffffff,0x00faab00);
            	widthMap = new int[]{ 11,9,9,7,8,9,7,8,3,3,10,3,3,3,3,4,8,3,3,3,7,7,8,3,7,7,8,7,8,8,8,8,8,7,8,8,7,7,8,8,2,6,7,6,8,7,9,7,9,7,7,8,8,8,10,7,6,7,7,7,7,7,7,7,7,7,2,6,6,6,8,6,7,7,8,7,7,8,7,7,8,6,6,6,9,4,2,4,4,9,3 };
            	break;
            case 5:
            	image = Image.createImage("/custom_font_1.png");
            	image = changeColor(image,0x00ffffff,0x00faab00);
            	widthMap = new int[]{ 16,13,13,8,10,12,10,11,5,4,15,5,5,4,4,7,12,4,4,4,10,10,11,5,10,10,11,11,10,11,10,10,11,11,11,12,10,10,11,11,3,9,9,10,13,12,12,11,12,11,11,11,11,11,15,12,11,9,10,9,8,10,7,8,10,10,3,8,8,8,10,9,11,9,11,9,9,9,9,10,12,9,9,8,13,6,3,5,5,11,3 };
	        	break;
            }
            

            return true;

        } catch (Exception e) {
        	// A failed image load is printed and reported as false, so the constructor skips
        	// building the offsets.
        	e.printStackTrace();
            return false;
        }
    }
    
    public void drawString (String str,int x,int y,Graphics graphics,int iAnchor) {

		// Anchor handling turns x and y into the top-left corner of the first glyph.
		x = parseAnchorPosX(x,str,iAnchor);
		y = parseAnchorPosY(y,iAnchor);
		
        int[] indeces = null;
        length = str.length();
        indeces = new int [length];
        for(int i=length-1;i>=0;i--) {
        	char inputCharacter = str.charAt(i);
        	indeces[i] = indexOf(inputCharacter);
        }
        
        int[] glyphPositions = new int[indeces.length];
        int[] glyphWidths = new int[indeces.length];
        for(int i=0;i<indeces.length;i++) {
        	int index = indeces[i];
        	// Characters missing from characterMap are drawn with the '?' glyph.
        	if(index == -1) {
        		index = indexOf('?');
        	}
        	if(index != -1) {
            	glyphPositions[i] = positionMap[index];
            	glyphWidths[i] = widthMap[index];        		
        	}
        }
		
		// The caller's clip is saved so it can be put back after each glyph.
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		
		// draw each glyph by clipping the font strip to the character's cell
		for (int i=0; i<glyphWidths.length; i++) {
			
			int characterWidth = glyphWidths[i];
			// clipRect intersects with the current clip, so the cell never reaches outside the
			// caller's clip.
			graphics.clipRect(x, y, characterWidth, height);
			
			// Shifting the strip left by the glyph's offset puts that glyph's cell at x; for an
			// offset of 20 and x of 50 the strip is drawn at 30.
			int imageX= x - glyphPositions[i];
			int imageY = y;
		    // 20 is TOP | LEFT, so imageX and imageY are the strip's top-left corner.
		    graphics.drawImage(image, imageX, imageY, 20);
		    x += characterWidth;
			// Restoring the clip is needed before the next clipRect, which would otherwise
			// intersect with this glyph's cell and leave nothing visible.
			graphics.setClip(clipX,clipY, clipWidth,clipHeight);
		}
		
    }
    
    /**
     * Sums the widths of the glyphs drawString would draw, with '?' standing in for unknown
     * characters.
     */
    public int stringWidth(String str) {

		int width = 0;
	        
        int[] indeces = null;
        length = str.length();
        indeces = new int [length];
        for(int i=length-1;i>=0;i--) {
        	char inputCharacter = str.charAt(i);
            indeces[i] = characterMap.indexOf(inputCharacter);
            if(indeces[i] == -1) {
            	indeces[i] = characterMap.indexOf("?");
            }
            width += widthMap[indeces[i]];
        }
        indeces = null;
        
		return(width);
		
	}

    public int getHeight() {

        return(height);

	}
    
	private int indexOf(char inputCharacter) {
    	return characterMap.indexOf(inputCharacter);
    }
    
	/**
	 * RIGHT is tested first and wins over the other flags; with no horizontal flag x stays as
	 * given.
	 */
	private int parseAnchorPosX (int x,String strText, int anchor) {
	    int val = x;
		if((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
		    val -= stringWidth(strText);
		} else if ( (anchor & Graphics.LEFT) == Graphics.LEFT) {
			val += 0;
		} else if ( (anchor & Graphics.HCENTER) == Graphics.HCENTER) {
	        // Centring subtracts half the width rounded down, so a width of 25 moves x left by 12.
	        val -= (stringWidth(strText) >> 1);
		}
	    return val;
	}
	
	/**
	 * BOTTOM moves y up by the full height and VCENTER by half, rounded down; TOP or no vertical
	 * flag leaves y unchanged.
	 */
	private int parseAnchorPosY (int y,int anchor) {
	    int val = y;
		if((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
		    val -= getHeight();
		} else if ( (anchor & Graphics.TOP) == Graphics.TOP) {
			val += 0;
		} else if ( (anchor & Graphics.VCENTER) == Graphics.VCENTER) {
	        val -= (getHeight() >> 1);
		}
	    return val;
	}
    
	/**
	 * Returns a new image in which every pixel exactly equal to fromColor, after device
	 * conversion, becomes toColor at full opacity; other pixels keep their ARGB values, alpha
	 * included.
	 */
	public static Image changeColor(Image source, int fromColor, int toColor) {
	    int width = source.getWidth();
	    int height = source.getHeight();
	    int[] rgb = new int[width * height];
	    // Converting first makes the comparison match the colour values getRGB returns on this
	    // device.
	    fromColor = getDeviceColor(fromColor);
	    source.getRGB(rgb, 0, width, 0, 0, width, height);
	    for (int i = 0; i < rgb.length; i++)
	      if (rgb[i] == fromColor) rgb[i] = toColor | 0xff000000;
	    return Image.createRGBImage(rgb, width, height, true);
	  }

	// returns the color as the device actually stores it
	static int getDeviceColor(int color) {
		// With processAlpha false the one pixel is treated as opaque, so the value read back
		// carries full alpha, as opaque pixels in the strip do.
		int[] tmp = new int[1];
		Image.createRGBImage(new int[] { color }, 1, 1, false).getRGB(tmp, 0, 1, 0, 0, 1, 1);
		return tmp[0];
	}
    
	
}
