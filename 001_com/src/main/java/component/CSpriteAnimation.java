package component;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An animation from a strip of frames of one width laid side by side.
 */
public class CSpriteAnimation {
    private Image imgStrip;
    private int iFrames;
    private int iDelay;
    private int iFrameW;
    private int iFrameH;
    private int iCurFrame;
    private int iTick;
    private int iTransform;

    /** Loads the strip at path; frames: frames in the strip; delay: updates a frame stays; flip: mirrored; the last flag is not used. */
    public CSpriteAnimation(String path, int frames, int delay, boolean flip, boolean unused) {
        Image img = null;
        try {
            img = Image.createImage(path);
        } catch (Exception e) {
            System.out.println("animation " + path + ": " + e);
        }
        init(img, frames, delay, flip);
    }

    public CSpriteAnimation(Image img, int frames, int delay, boolean flip, boolean unused) {
        init(img, frames, delay, flip);
    }

    private void init(Image img, int frames, int delay, boolean flip) {
        imgStrip = img;
        iFrames = frames < 1 ? 1 : frames;
        iDelay = delay < 1 ? 1 : delay;
        iTransform = flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
        if (img != null) {
            iFrameW = img.getWidth() / iFrames;
            iFrameH = img.getHeight();
        }
    }

    /** Next step of a looping animation. */
    public void update() {
        if (++iTick >= iDelay) {
            iTick = 0;
            iCurFrame = (iCurFrame + 1) % iFrames;
        }
    }

    /**
     * Next step of a one-time animation: it stops on the last frame.
     * @return true once the last frame has been shown for its time (always when isEndReported is true and the end was reached)
     */
    public boolean updateOnce(boolean isEndReported) {
        if (iCurFrame == iFrames - 1) {
            if (iTick >= iDelay - 1) {
                return isEndReported;
            }
            iTick++;
            return false;
        }
        if (++iTick >= iDelay) {
            iTick = 0;
            iCurFrame++;
        }
        return false;
    }

    public void reset() {
        iCurFrame = 0;
        iTick = 0;
    }

    public void setFrame(int frame) {
        iCurFrame = frame % iFrames;
        iTick = 0;
    }

    public void paint(Graphics g, int x, int y, int anchor) {
        if (imgStrip == null) {
            return;
        }
        g.drawRegion(imgStrip, iCurFrame * iFrameW, 0, iFrameW, iFrameH, iTransform, x, y, anchor);
    }

    public int getCurFrameWidth() {
        return iFrameW;
    }

    public int getCurFrameHeight() {
        return iFrameH;
    }
}
