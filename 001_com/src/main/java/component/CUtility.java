package component;

import com.beltenor.app42.paas.sdk.jme.ServiceAPI;
import com.beltenor.app42.paas.sdk.jme.social.Social;
import com.beltenor.app42.paas.sdk.jme.social.SocialService;
import game.CCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Helpers shared by the screens: text rows, soft keys, borders, hit tests, random numbers,
 * the loading bar, mirrored road tiles, and the Facebook calls.
 */
public class CUtility {
    private static final Random RANDOM = new Random();

    /** Breaks text into rows no wider than maxWidth, at spaces and at '\n'. */
    public static String[] getTextRows(String text, customFont font, int maxWidth) {
        Vector rows = new Vector();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end == -1) {
                end = text.length();
            }
            String line = text.substring(start, end);
            String row = "";
            int i = 0;
            while (i < line.length()) {
                int space = line.indexOf(' ', i);
                String word = space == -1 ? line.substring(i) : line.substring(i, space);
                String next = row.length() == 0 ? word : row + " " + word;
                if (row.length() > 0 && font.stringWidth(next) > maxWidth) {
                    rows.addElement(row);
                    row = word;
                } else {
                    row = next;
                }
                i = space == -1 ? line.length() : space + 1;
            }
            rows.addElement(row);
            start = end + 1;
        }
        String[] result = new String[rows.size()];
        rows.copyInto(result);
        return result;
    }

    /** Draws the left soft key image at the bottom left and the right one at the bottom right; either may be null. */
    public static void paintSoftKeys(Graphics g, Image lsk, Image rsk) {
        if (lsk != null) {
            g.drawImage(lsk, 2, CCanvas.iScreenH - 2, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (rsk != null) {
            g.drawImage(rsk, CCanvas.iScreenW - 2, CCanvas.iScreenH - 2, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    private static int getSoftKeyHeight() {
        return CCanvas.iScreenH >> 3;
    }

    public static boolean isLSKPressed(int x, int y) {
        return isPointInRect(x, y, 0, CCanvas.iScreenH - getSoftKeyHeight(), CCanvas.iScreenW / 3, getSoftKeyHeight());
    }

    public static boolean isRSKPressed(int x, int y) {
        return isPointInRect(x, y, CCanvas.iScreenW - CCanvas.iScreenW / 3, CCanvas.iScreenH - getSoftKeyHeight(),
                CCanvas.iScreenW / 3, getSoftKeyHeight());
    }

    /** A double frame: light outside, dark inside. */
    public static void drawBorder(Graphics g, int x, int y, int w, int h) {
        g.setColor(0xDDDDDD);
        g.drawRoundRect(x, y, w, h, 12, 12);
        g.setColor(0xFAAB00);
        g.drawRoundRect(x + 2, y + 2, w - 4, h - 4, 10, 10);
    }

    public static boolean isPointInRect(int px, int py, int x, int y, int w, int h) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    public static boolean isCollideRect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    /** A random number from min to max, both included. */
    public static int getRandomNumberInRange(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** The loading bar; counter runs from 0 to 21. */
    public static void paintLoadingBar(Graphics g, int counter) {
        int w = CCanvas.iScreenW - (CCanvas.iScreenW >> 2);
        int h = CCanvas.iScreenH >> 5;
        int x = CCanvas.iScreenW >> 3;
        int y = CCanvas.iScreenH - (CCanvas.iScreenH >> 3) - h;
        g.setColor(0x2A2A2A);
        g.fillRect(x, y, w, h);
        g.setColor(0xFAAB00);
        g.fillRect(x, y, w * Math.min(counter, 21) / 21, h);
        g.setColor(0xFFFFFF);
        g.drawRect(x, y, w, h);
    }

    /** Loads the left half of a tile and appends its mirror image, giving the whole tile. */
    public static Image getFlippedRGBImageAdded(String path) {
        try {
            Image half = Image.createImage(path);
            int w = half.getWidth();
            int h = half.getHeight();
            int[] src = new int[w * h];
            half.getRGB(src, 0, w, 0, 0, w, h);
            int[] dst = new int[w * 2 * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int p = src[y * w + x];
                    dst[y * w * 2 + x] = p;
                    dst[y * w * 2 + (w * 2 - 1 - x)] = p;
                }
            }
            return Image.createRGBImage(dst, w * 2, h, true);
        } catch (Exception e) {
            System.out.println("tile " + path + ": " + e);
            return null;
        }
    }

    /**
     * Gets the player's name from the Facebook profile of the access token set as the setting
     * facebook.accessToken, and keeps it as the player name (record 11).
     * @return false when no token is set or the cloud gives no profile
     */
    public static boolean fbConnect() {
        String token = System.getProperty("facebook.accessToken");
        if (token == null || token.length() == 0) {
            return false;
        }
        try {
            Social social = getSocialService().getFacebookProfile(token);
            String name = social.getFacebookProfile().getName();
            if (name == null || name.length() == 0) {
                return false;
            }
            gameData.saveData(11, name);
            return true;
        } catch (Exception e) {
            System.out.println("facebook connect: " + e);
            return false;
        }
    }

    /** Posts the score as the player's Facebook status. */
    public static boolean fbStatusUpdate(String name, int score) {
        try {
            Social social = getSocialService().updateFacebookStatus(name, name + " rode away from the police and scored " + score + "!");
            return social.isResponseSuccess();
        } catch (Exception e) {
            System.out.println("facebook status: " + e);
            return false;
        }
    }

    private static SocialService getSocialService() {
        return new ServiceAPI("YOUR_APP42_API_KEY", "YOUR_APP42_SECRET_KEY").buildSocialService();
    }
}
