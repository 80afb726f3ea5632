package mainmenu;

import component.CSoundPlayer;
import component.CUtility;
import component.customFont;
import component.gameData;

import constants.CPortingValues;

import game.CCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/*
 * The Option menu which contains the sound toggle, help, about and highscores.
 */
public class COptionMenu {

    private int iSoundState; // Sound state
    private Image imageOptionMenuBG; // Background image for option menu
    private Image imageOptionMenuLogo; // Logo image for option menu
    private Image imageOptionMenuButton; // Button image for option menu
    private Image imageBack; // Image for back button
    static int iOptionMenuIdx; // Index of the selected option menu item
    static final String[] strOptionMenu = { "SOUND ON", "HELP", "ABOUT", "HIGHSCORES" }; // Option
                                                                                         // menu
                                                                                         // strings
    static final String[] strSound = { "/sound/menu.mid" }; // Sound files
    private int iOptionMenuLogoX; // X position of option menu logo
    private int iOptionMenuLogoY; // Y position of option menu logo
    private int iOptionMenuBGX; // X position of option menu background
    private int iOptionMenuBGY; // Y position of option menu background
    private int iOptionMenuButtonStartX; // X position of first option menu button
    private int iOptionMenuButtonStartY; // Y position of first option menu button
    private int iOptionMenuButtonGap; // Space between option menu buttons
    private int[] iOptionMenuButtonY; // Y positions of option menu buttons
    private customFont objMenuFont; // Core menu font
    private customFont objMenuRollFont; // Custom menu font when selected
    private CSoundPlayer objMenuSound; // Sound engine

    /*
     * Constructs the option menu and performs necessary initializations.
     */
    public COptionMenu() {
        // Set the option menu index to 0 initially
        iOptionMenuIdx = 0;

        // Initialize the custom menu fonts and sound player
        objMenuFont = new customFont(2);
        objMenuRollFont = new customFont(3);
        iSoundState = gameData.getData(4);
        objMenuSound=new CSoundPlayer();

        // Load images and prepare the menu animations
        loadImages();
        prepareOptionMenuAnimation();

        // If the sound state is on, play the menu music
        if (iSoundState == 0) {
            objMenuSound.playSound(0, true);
        }
    }

    /*
     * Prepares the menu animations.
     */
    private void prepareOptionMenuAnimation() {
        iOptionMenuLogoX = (CCanvas.iScreenW - imageOptionMenuLogo.getWidth()) / 2;
        iOptionMenuLogoY = 0;

        iOptionMenuBGX = (CCanvas.iScreenW - imageOptionMenuBG.getWidth()) / 2;
        iOptionMenuBGY = CCanvas.iScreenH;

        iOptionMenuButtonStartX = CCanvas.iScreenW >> 1;
        iOptionMenuButtonStartY = imageOptionMenuLogo.getHeight() + imageOptionMenuButton.getHeight();

        iOptionMenuButtonGap = Math.abs(CCanvas.iScreenH - imageOptionMenuLogo.getHeight()
                - imageOptionMenuButton.getHeight() * CPortingValues.iMaxLabelsOnMenu) >> 3;

        iOptionMenuButtonStartY = imageOptionMenuLogo.getHeight() + iOptionMenuButtonGap;

        // If the gap between buttons is greater than the button height, adjust the gap and the starting Y position
        if (iOptionMenuButtonGap > imageOptionMenuButton.getHeight()) {
            iOptionMenuButtonGap = imageOptionMenuButton.getHeight() / 2;
            iOptionMenuButtonStartY = imageOptionMenuLogo.getHeight() + imageOptionMenuButton.getHeight() + iOptionMenuButtonGap + 5;
        }

        iOptionMenuButtonY = new int[CPortingValues.iMaxLabelsOnMenu];

        // Calculate the Y position of each option menu button
        for (int i = 0; i < CPortingValues.iMaxLabelsOnMenu; i++) {
            iOptionMenuButtonY[i] = iOptionMenuButtonStartY + (imageOptionMenuButton.getHeight() + iOptionMenuButtonGap) * i;
        }
    }

    /*
     * Loads the necessary images for the option menu.
     */
    private void loadImages() {
        try {

            imageOptionMenuBG = Image.createImage("/menu_bg.png");
            imageOptionMenuLogo = Image.createImage("/game_logo.png");
            imageOptionMenuButton = Image.createImage("/menu_button.png");
            imageBack = Image.createImage("/next.png");

            // Flip the back button image horizontally
            imageBack = Image.createImage(imageBack, 0, 0, imageBack.getWidth(), imageBack.getHeight(), Sprite.TRANS_MIRROR);
            objMenuSound.loadSound(strSound);
        } catch (IOException ex) {

        }
    }

    /**
     * Paints the option menu on the canvas.
     */
    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, CCanvas.iScreenW, CCanvas.iScreenH);
        g.drawImage(imageOptionMenuBG, iOptionMenuBGX, iOptionMenuBGY, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(imageOptionMenuLogo, iOptionMenuLogoX, iOptionMenuLogoY, Graphics.TOP | Graphics.LEFT);

        // If the sound state is on, set the option menu string to "SOUND ON", otherwise set it to
        // "SOUND OFF"
        if (iSoundState == 0) {
            strOptionMenu[0] = "SOUND ON";
        } else {
            strOptionMenu[0] = "SOUND OFF";
        }

        for (int i = 0; i < CPortingValues.iMaxLabelsOnMenu; i++) {
            if (i == iOptionMenuIdx) {
                g.drawImage(imageOptionMenuButton, iOptionMenuButtonStartX, iOptionMenuButtonY[i], Graphics.TOP | Graphics.HCENTER);
                objMenuRollFont.drawString(strOptionMenu[i], (iOptionMenuButtonStartX >> 1) + (imageOptionMenuButton.getWidth() >> 3), iOptionMenuButtonY[i]
                        + (imageOptionMenuButton.getHeight() >> 1) - 3, g, Graphics.LEFT | Graphics.VCENTER);
            } else {
                g.drawImage(imageOptionMenuButton, iOptionMenuButtonStartX, iOptionMenuButtonY[i], Graphics.TOP | Graphics.HCENTER);
                objMenuFont.drawString(strOptionMenu[i], (iOptionMenuButtonStartX >> 1) + (imageOptionMenuButton.getWidth() >> 3), iOptionMenuButtonY[i]
                        + (imageOptionMenuButton.getHeight() >> 1) - 3, g, Graphics.LEFT | Graphics.VCENTER);
            }
        }

        CUtility.paintSoftKeys(g, null, imageBack);
    }

    /**
     * Update method: Not used in this class.
     **/
    public void update() {
    }

    /**
     * Handle user input events(i.e keydowns on phones).
     **/
    public void handleInput(int key, boolean isPressed) {
        if (isPressed) {
            switch (key) {
                case 202:
                    iOptionMenuIdx = (iOptionMenuIdx + strOptionMenu.length - 1) % strOptionMenu.length;
                    break;

                case 205:
                    if (iOptionMenuIdx + 11 == 11) // If the
                                                   // sound
                                                   // item is
                                                   // selected
                    {
                        if (iSoundState == 0) // If the sound state is on
                        {
                            iSoundState = 1; // Toggle the sound state to off
                            // Stop the menu music
                            objMenuSound.stopSound(0);
                            // Save the sound state in game data
                            gameData.saveData(4, iSoundState);
                        } else {
                            iSoundState = 0; // Toggle the sound state to on
                            // Play the menu music
                            objMenuSound.playSound(0, true);
                            // Save the sound state in game data
                            gameData.saveData(4, iSoundState);
                        }
                    } else {
                        // Save the sound state in game data
                        gameData.saveData(4, iSoundState);
                        if (iSoundState == 0) {
                            // Stop the menu music
                            objMenuSound.stopSound(0);
                        }
                        // Switch to the selected state (about, help or highscore)
                        COptionManager.getInstance().switchToStates(iOptionMenuIdx + 11);
                    }
                    break;

                case 208:
                    iOptionMenuIdx = (++iOptionMenuIdx) % strOptionMenu.length;
                    break;

                case 212:
                    if (iSoundState == 0) {
                        // Stop the menu music
                        objMenuSound.stopSound(0);
                    }
                    // Leave the option menu
                    COptionManager.getInstance().switchToStates(1);
                    break;

            }
        }
    }

    /**
     * Handle touch events (i.e phones with touch).
     **/
    public void handleTouchInput(int pointerX, int pointerY, int iTouchState) {

        if (iTouchState == 0) {

            for (int i = 0; i < CPortingValues.iMaxLabelsOnMenu; i++) {
                if (CUtility.isPointInRect(pointerX, pointerY, iOptionMenuButtonStartX - (imageOptionMenuButton.getWidth() >> 1), iOptionMenuButtonY[i],
                        imageOptionMenuButton.getWidth(), imageOptionMenuButton.getHeight())) {
                    iOptionMenuIdx = i;
                }
            }

        }

        if (iTouchState == 2) {
            if (CUtility.isRSKPressed(pointerX, pointerY)) {
                if (iSoundState == 0) {
                    // Stop the menu music
                    objMenuSound.stopSound(0);
                }
                // Save the sound state in game data
                gameData.saveData(4, iSoundState);
                // Leave the option menu
                COptionManager.getInstance().switchToStates(1);

            } else {
                for (int i = 0; i < CPortingValues.iMaxLabelsOnMenu; i++) {
                    if (CUtility.isPointInRect(pointerX, pointerY, iOptionMenuButtonStartX - (imageOptionMenuButton.getWidth() >> 1), iOptionMenuButtonY[i],
                            imageOptionMenuButton.getWidth(), imageOptionMenuButton.getHeight())) {

                        if (i == 0) {
                            if (iSoundState == 0) {
                                iSoundState = 1;
                                // Stop the menu music
                                objMenuSound.stopSound(0);
                                // Save the sound state in game data
                                gameData.saveData(4, iSoundState);
                            } else {
                                iSoundState = 0;

                                // Play the menu music
                                objMenuSound.playSound(0, true);
                                // Save the sound state in game data
                                gameData.saveData(4, iSoundState);
                            }
                        } else {
                            if (iSoundState == 0) {
                                // Stop the menu music
                                objMenuSound.stopSound(0);
                            }
                            // Save the sound state in game data
                            gameData.saveData(4, iSoundState);
                            // Switch to the selected state (about, help or highscore)
                            COptionManager.getInstance().switchToStates(i + 11);
                        }

                        break;
                    }
                }
            }
        }

    }

    /**
     * Interrupt if the game is paused use to resume states.
     **/
    public void gameInterrupted(boolean state) {
        if (state == true) {
            if (iSoundState == 0) {
                // Stop the menu music
                objMenuSound.stopSound(0);
            }
        }

        else {
            if (iSoundState == 0) {
                // Play the menu music
                objMenuSound.playSound(0, true);
            }

        }
    }

    /**
     * UnloadImages after use.
     **/
    public void unLoadImages() {
        imageOptionMenuBG = null;
        imageOptionMenuLogo = null;
        imageOptionMenuButton = null;
        objMenuFont = null;
        objMenuRollFont = null;
        objMenuSound.stopSound(0);
        objMenuSound.unloadSound();
        objMenuSound = null;
        imageBack = null;

    }

}
