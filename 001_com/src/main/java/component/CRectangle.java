package component;

/**
 * A rectangle: position and size, as the collision checks use it.
 */
public class CRectangle {
    public int iX;
    public int iY;
    public int iW;
    public int iH;

    public CRectangle(int x, int y, int w, int h) {
        iX = x;
        iY = y;
        iW = w;
        iH = h;
    }
}
