/*
 * Runs the game's menu as a state machine on the shared static screenState. paint() first plays a
 * 20-frame intro, then hands each frame to the drawing method for the current screen. handleKey()
 * moves the cursor, switches screens, changes the shared GameScreen settings and returns 0 to stay
 * in the menu or a nonzero code when the menu should hand over (3 after picking a list item, 4 for
 * resume, 5 to exit). Help and about text is word-wrapped lazily on the first paint after
 * handleKey sets needsLayout. Each paint also starts or stops the looping music so it follows
 * GameScreen.soundOn.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main menu and information screens.
 */
final class MenuScreen {

    // screen states
    private static final byte SCREEN_MAIN          = 18;
    private static final byte SCREEN_DIFFICULTY    = 13;
    private static final byte SCREEN_LIST          = 16;
    private static final byte SCREEN_SETTINGS      = 12;
    private static final byte SCREEN_HELP          = 14;
    private static final byte SCREEN_ABOUT         = 15;
    private static final byte SCREEN_EXIT_CONFIRM  = 17;
    private static final byte SCREEN_NEW_GAME_WARN = 19;
    /**
     * Static, so every MenuScreen instance shares it, and the constructor always resets it to the
     * main screen.
     */
    private static byte screenState;

    // state
    private boolean editing;

    // constants
    private static final int optionCount = GameMidlet.girlNames.length;
    /**
     * Static, so the intro plays only while this is false; once any instance finishes it, later
     * instances skip straight to the menu.
     */
    private static boolean introDone = false;

    // fonts
    private static final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static final Font boldFont  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    // help/about text scroller
    private int lineHeight;
    private int scrollTotal = 0;
    private int scrollDir   = 0;
    /**
     * Pixels per scroll unit; scrollOffset and scrollMax count units, so the pixel shift is
     * scrollOffset * scrollStep.
     */
    private int scrollStep  = 5;
    private int scrollMax   = 0;
    private int scrollOffset = 0;
    /**
     * handleKey sets this when entering help or about, and drawHelp then wraps the new text once
     * and clears it.
     */
    private boolean needsLayout = true;
    private int visibleLines;
    private int lineCount;
    private String text;
    /**
     * Character index where each wrapped line begins; entry lineCount holds the text length, so
     * line k is text.substring(lineStarts[k], lineStarts[k + 1]).
     */
    private int[] lineStarts;

    // selection state
    private int cursor;
    private int difficultyIndex; // selected difficulty
    private boolean hasResume;

    // timing
    private static int frameCount = 0;
    /**
     * Guards deactivate() so the music is stopped only on the first of repeated calls.
     */
    private boolean inactive = false;

    private int choiceCount; // number of enabled list items

    // images
    private static Image backgroundImage;
    private static Image panelImage;
    private static Image cursorImage;
    private static Image noteImage; // image shown on the about screen

    // music
    private static SoundPlayer musicPlayer = new SoundPlayer("/music.mmf");

    // marquee scrolling for long translated setting text
    private boolean marquee = false;
    /**
     * Shared with drawMarqueeText; marqueeDelay counts frames before the scroll starts moving, and
     * handleKey sets it to 10 on every key in the settings screen.
     */
    public static int marqueeOffset = 0;
    public static int marqueeDir = 1;
    private static String marqueeText = "";
    private static int marqueeDelay = 0;

    public MenuScreen(boolean hasGameToResume) {
        hasResume = hasGameToResume;
        screenState = SCREEN_MAIN;
        cursor = 0;
        difficultyIndex = 0;
        editing = false;

        // Read from the current difficulty; the settings and new-game handlers refresh it whenever
        // the difficulty changes.
        choiceCount = GameScreen.unlocked[GameScreen.difficulty];

        // wrapText writes lineCount + 1 entries into this array.
        lineStarts = new int[100];

        try {
            // The images are static, so they load only while backgroundImage is still null and
            // later instances reuse them.
            if (backgroundImage == null) {
                backgroundImage = Image.createImage("/m");
                panelImage      = Image.createImage("/m2");
                cursorImage     = Image.createImage("/q");
                noteImage       = Image.createImage("/l");
            }
        } catch (Exception ex) {
            // ignore image load errors
        }
    }

    public final void openSettings() {
        difficultyIndex = GameScreen.difficulty;
        editing = true;
        // Opening from the game starts in editing mode, which shows the score table without the
        // difficulty arrows.
        screenState = SCREEN_DIFFICULTY;
    }

    public final void paint(Graphics g) {
        // keep the looping theme tune synchronised with the sound setting
        if (musicPlayer != null) {
            // Checked every frame, so toggling sound with '*' or in settings takes effect on the
            // next paint; play(-1) keeps the tune looping.
            if (musicPlayer.isPlaying() && !GameScreen.soundOn) musicPlayer.stop();
            if (!musicPlayer.isPlaying() && GameScreen.soundOn) musicPlayer.play(-1);
        }

        // Counts every paint and drives the intro timing in drawIntro.
        frameCount++;

        // Until the intro finishes, only the intro is drawn, and handleKey ignores all keys.
        if (!introDone) {
            drawIntro(g);
            return;
        }

        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // editing only applies to the score table, so leaving it clears the flag and the next
        // entry from the main menu shows the arrows again.
        if (screenState != SCREEN_DIFFICULTY) {
            editing = false;
        }

        switch (screenState) {
            case SCREEN_MAIN:
            case SCREEN_LIST:
            case SCREEN_SETTINGS:
                drawMainMenu(g);
                break;
            case SCREEN_DIFFICULTY:
                drawDifficulty(g);
                break;
            case SCREEN_HELP:
            case SCREEN_ABOUT:
                drawHelp(g);
                break;
            case SCREEN_EXIT_CONFIRM:
            case SCREEN_NEW_GAME_WARN:
                drawDialog(g);
                break;
        }
    }

    /**
     * frameCount is already incremented before the first call, so it starts at 1. With
     * screenHeight 200 the step is 10 px: at frame 1 the top bar is 100 - 10 = 90 px tall, and at
     * frame 9 it is 10 px. From frame 10 the clip below y = 77 grows by 10 px a frame, reaching
     * 100 px at frame 20, when the intro ends.
     */
    private void drawIntro(Graphics g) {
        if (frameCount < 10) {
            // white bars opening from the middle
            g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xffffff);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight / 2 - (GameScreen.screenHeight / 20) * frameCount);
            g.fillRect(0, GameScreen.screenHeight / 2 + (GameScreen.screenHeight / 20) * frameCount, GameScreen.screenWidth, GameScreen.screenHeight);
        } else {
            // panel revealed from the top down
            g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 77, GameScreen.screenWidth, (frameCount - 10) * (GameScreen.screenHeight / 20));
            g.drawImage(panelImage, GameScreen.screenWidth, 77, Graphics.TOP | Graphics.RIGHT);
        }
        if (frameCount == 20) introDone = true;
    }

    private void drawMainMenu(Graphics g) {
        // Row spacing; the list screen also relies on this default of 20 when placing the cursor.
        int step = 20;
        g.drawImage(panelImage, GameScreen.screenWidth, 77, Graphics.TOP | Graphics.RIGHT);
        g.setColor(0xFFFF00);
        String rightKey = "";
        String leftKey = "";

        switch (screenState) {
            case SCREEN_MAIN:
                if (hasResume) step = 17; // compact spacing when resume game present
                // Five items, or six when a resume entry exists. With resume the step is 17, so
                // rows sit at 88, 105, ... 173.
                for (int i = 0; i < 5 + (hasResume ? 1 : 0); i++) {
                    drawMenuItem(g, getOptionLabel(i), 88 + step * i, cursor == i, true, GameScreen.screenWidth);
                }
                leftKey = GameMidlet.exitText;
                rightKey = GameMidlet.selectText;
                break;

            case SCREEN_SETTINGS:
                drawMenuItem(g, GameMidlet.settingsText, 88, false, true, GameScreen.screenWidth);
                Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(f);
                // Settings rows are offset one row plus 10 px below the header drawn at 88.
                for (int i = 0; i < 3; i++) {
                    String label = getOptionLabel(i);
                    int width = f.stringWidth(label);
                    if (width > 112) { // if label doesn't fit, scroll it
                        if (cursor == i) g.setColor(0, 0, 255);
                        else g.setColor(4, 7, 137);
                        // The text window is 107 px wide, right-aligned with a 4 px margin, and y
                        // - 3 matches drawMenuItem's shift. step is passed as the anchor; its
                        // value of 20 equals Graphics.TOP | Graphics.LEFT.
                        drawMarqueeText(g, label, GameScreen.screenWidth - 107 - 4, 88 + step * (i + 1) + 10 - 3,
                                107, step, cursor == i, marquee);
                    } else {
                        drawMenuItem(g, label, 88 + step * (i + 1) + 10, cursor == i, true, GameScreen.screenWidth);
                    }
                }
                leftKey = GameMidlet.doneText;
                rightKey = GameMidlet.changeText;
                break;

            case SCREEN_LIST:
                for (int i = 0; i < optionCount; i++) {
                    // Entries at or beyond choiceCount are drawn grey as disabled.
                    drawMenuItem(g, getOptionLabel(i), 88 + 20 * i, cursor == i, i < choiceCount, GameScreen.screenWidth);
                }
                leftKey = GameMidlet.backText;
                rightKey = GameMidlet.selectText;
                break;
        }

        GameScreen.drawCaptions(g, leftKey, rightKey);

        // arrow cursor at the item's row
        int cursorX = GameScreen.screenWidth - panelImage.getWidth();
        // Settings rows are 20 * (i + 1) + 10 below 88, so cursor 0 gives 30, which is y = 118.
        // Other screens use step * cursor, which is 17 or 20 on the main screen and 20 on the
        // list.
        int itemY = (screenState == SCREEN_SETTINGS)
                ? step * (cursor + 1) + step / 2
                : step * cursor;
        g.drawImage(cursorImage, cursorX - 8, 88 + itemY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The text is drawn inside a clip of the given window. When scrolling, the offset grows by
     * marqueeDir once the delay runs out, turns back when the text's end reaches the window edge
     * and turns forward again below 0. For example, a 150 px text in a 107 px window turns back at
     * offset 45 and forward at -1. A new text resets the offset and direction. The full-screen
     * clip is restored on both exits.
     */
    public static final void drawMarqueeText(Graphics g, String text, int x, int y, int width, int anchor, boolean scroll, boolean scrollLeftToRight) {
    	int textWidth = g.getFont().stringWidth(text);
    	g.setClip(x, 0, width, GameScreen.screenHeight);
    	if (!scroll) {
    		g.drawString(text, x, y, anchor);
    		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    		return;
    	}
    	
    	if (!marqueeText.equals(text)) {
    		marqueeText = text;
    		marqueeOffset = 0;
    		marqueeDir = 1;
    	}
    	
    	// The post-decrement lets values 10 down to 0 pass without moving, so a delay of 10 holds
    	// the text still for 11 frames.
    	if (marqueeDelay-- < 0) marqueeOffset += marqueeDir;
    	
    	if (marqueeDir == 1) {
    		if  (textWidth - marqueeOffset < width - 1)
    			marqueeDir = -1;
    	} else if (marqueeOffset < 0)
    		marqueeDir = 1;
    	
    	// Left-to-right starts at the text's start. Otherwise the text starts right-aligned,
    	// showing its end, and the offset moves it right. handleKey picks this second mode after a
    	// value is changed, so the new value is visible first.
    	if (scrollLeftToRight) g.drawString(text, x - marqueeOffset, y, anchor);
    	else g.drawString(text, x + marqueeOffset - (textWidth - width), y, anchor);
    	g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }
    
    private void drawDifficulty(Graphics g) {
        int currentDifficulty = 0;
        if (editing) {
            currentDifficulty = difficultyIndex;
            // While editing, the chosen difficulty is parked in currentDifficulty and difficultyIndex
            // temporarily shows the running game's difficulty. It is restored at the end of this
            // method, so every use of difficultyIndex in between reads the game's difficulty.
            difficultyIndex = GameScreen.lastDifficulty; // show the current game's difficulty without arrows
        }

        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(f);
        g.setColor(0xffffff);
        g.fillRect(5, 72, GameScreen.screenWidth - 10, 130);
        g.setColor(4, 7, 137);
        g.drawRect(5, 72, GameScreen.screenWidth - 10, 130);
        g.drawString(GameMidlet.hiScoresText, GameScreen.screenWidth / 2, 76, Graphics.TOP | Graphics.HCENTER);
        // The arrows are only drawn outside editing mode.
        String text = (editing) ? GameMidlet.gridSizes[difficultyIndex] : "<<   " + GameMidlet.gridSizes[difficultyIndex] + "   >>";
        g.drawString(text, GameScreen.screenWidth / 2, 72 + f.getHeight() + 4, Graphics.TOP | Graphics.HCENTER);

        f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(f);

        // The score rows start below the title and the grid-size line, then advance one plain-font
        // line each.
        int y = 72 + 2 * f.getHeight() + 6;
        int h = f.getHeight();
        for (int i = 0; i < 5; i++) {
            g.drawString((i + 1) + ".", 17, y, Graphics.TOP | Graphics.LEFT);
            // Five high scores are read for the difficulty currently in difficultyIndex.
            g.drawString(Integer.toString(GameScreen.highScores[difficultyIndex][i]), GameScreen.screenWidth - 5 - 12, y, Graphics.TOP | Graphics.RIGHT);
            y += h;
        }
        y -= 1;
        g.drawString(GameMidlet.lastGameText, 9, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(Integer.toString(GameScreen.lastScores[difficultyIndex]), GameScreen.screenWidth - 5 - 12 + 2, y, Graphics.TOP | Graphics.RIGHT);

        // The left caption reads Menu when opened from the game and Done otherwise; the right
        // offers reset.
        GameScreen.drawCaptions(g, (editing ? GameMidlet.menuText : GameMidlet.doneText), GameMidlet.resetText);

        // This undoes the swap made at the top. Any early return added above this line would leave
        // difficultyIndex pointing at the game's difficulty.
        if (editing) difficultyIndex = currentDifficulty;
    }

    private void drawHelp(Graphics g) {
        if (needsLayout) {
            lineHeight = plainFont.getHeight();
            wrapText(plainFont, GameScreen.screenWidth - 12 - 10 - 4, 130);
            // The about screen reserves extra lines for the image height, rounded up: a 50 px
            // image with 13 px lines adds 3 + 1 = 4 lines.
            if (screenState == SCREEN_ABOUT) lineCount += noteImage.getHeight() / lineHeight + ((noteImage.getHeight() % lineHeight == 0) ? 0 : 1);
            // scrollMax is in scroll units. For example, with lineCount 20, visibleLines 11 and
            // lineHeight 13: (20 - 11 + 3) * 13 / 5 + 5 = 31 + 5 = 36.
            scrollMax = ((lineCount - visibleLines + 3) * lineHeight / scrollStep + 5);
            scrollOffset = 0;
            needsLayout = false;
        }

        g.setColor(0xffffff);
        g.fillRect(5, 72, GameScreen.screenWidth - 10, 130);
        g.setColor(4, 7, 137);
        g.drawRect(5, 72, GameScreen.screenWidth - 10, 130);
        int textY = 72 + 2 + 4;

        g.setFont(boldFont);
        g.drawString((screenState == SCREEN_HELP ? GameMidlet.helpText : GameMidlet.aboutText),
            GameScreen.screenWidth / 2, textY, Graphics.TOP | Graphics.HCENTER);

        textY += boldFont.getHeight() + 4;

        GameScreen.drawCaptions(g, GameMidlet.doneText, "");

        g.setColor(4, 7, 137);
        int barX = 5;
        // The scroll bar takes 1-based counts, so both values are shifted by one.
        scrollTotal = scrollMax + 1;
        int barCur = scrollOffset + 1;
        drawScrollBar(g, GameScreen.screenWidth - barX - 6 - 2, 72 + 11, 6, 90 + 12, scrollTotal, barCur);

        g.setFont(plainFont);
        // The clip keeps scrolled lines from drawing over the title and the frame.
        g.setClip(0, textY - 2, GameScreen.screenWidth, lineHeight * (visibleLines - 3) - 6);

        int start = (scrollOffset * scrollStep / lineHeight);         // index of first visible line
        int h = lineHeight;      // modulus applied to the pixel scroll offset
        int limit = visibleLines - 2; // number of lines to draw
        // The about screen draws every line below the image and shifts everything by the full
        // pixel offset; h = 3000 makes the modulo keep the whole offset.
        if (screenState == SCREEN_ABOUT) {
            g.drawImage(noteImage, 9, textY - (scrollOffset * scrollStep), Graphics.TOP | Graphics.LEFT);
            textY += noteImage.getHeight() + 3;
            start = 0;
            h = 3000;
            limit = lineCount - 1;
        }

        for (int i = 0; i < limit; i++) {
            try {
                g.drawString(text.substring(lineStarts[start + i], lineStarts[start + i + 1]), 11, textY + i * lineHeight - (scrollOffset * scrollStep) % h, Graphics.TOP | Graphics.LEFT);
            } catch (Exception e) {
                // guard against indexing past the wrapped text
            }
        }
        // Applied once per paint, so a held key scrolls continuously until the release in
        // handleKey sets scrollDir to 0.
        scrollBy(scrollDir);
    }

    /**
     * Shared by the exit confirmation and the new-game warning. Both show the same text, with No
     * on the left key and Yes on the right.
     */
    private void drawDialog(Graphics g) {
        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(f);

        g.setColor(0xffffff);
        g.fillRect(10, 90, GameScreen.screenWidth - 20, 40);
        g.setColor(4, 7, 137);
        g.drawRect(10, 90, GameScreen.screenWidth - 20, 40);
        g.drawString(GameMidlet.confirmText, GameScreen.screenWidth / 2, 110 - f.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        GameScreen.drawCaptions(g, GameMidlet.noText, GameMidlet.yesText);
    }

    /**
     * Returns the text for a given item index on the main/settings screens.
     */
    private String getOptionLabel(int index) {
        // Stays null for an index or state with no matching case.
        String label = null;

        if (screenState == SCREEN_MAIN) {
            // Without a resume entry the index is shifted by one, so row 0 reads New game;
            // handleKey uses the same shift.
            switch (index + (hasResume ? 0 : 1)) {
                case 0: label = GameMidlet.resumeText;     break;
                case 1: label = GameMidlet.newGameText;    break;
                case 2: label = GameMidlet.settingsText;   break;
                case 3: label = GameMidlet.hiScoresText;   break;
                case 4: label = GameMidlet.helpText;       break;
                case 5: label = GameMidlet.aboutText;      break;
            }
        } else if (screenState == SCREEN_SETTINGS) {
            switch (index) {
                // Each settings label is its caption followed by the current value.
                case 0: label = GameMidlet.difficultyText + GameMidlet.gridSizes[GameScreen.difficulty];                           break;
                case 1: label = GameMidlet.soundText + GameMidlet.onOffPair[(GameScreen.soundOn ? 0 : 1)];                         break;
                case 2: label = GameMidlet.languageText + GameMidlet.languageCodes[GameScreen.languageIndex];                      break;
            }
        } else if (screenState == SCREEN_LIST) {
            label = GameMidlet.girlNames[index];
        }
        return label;
    }

    /**
     * The text is right-aligned: x = rightEdge - 4 - text width. A disabled item is grey,
     * overriding the focus colour.
     */
    private void drawMenuItem(Graphics g, String text, int y, boolean focused, boolean enabled, int rightEdge) {
        int margin = 4;
        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(f);
        int x = rightEdge - margin - f.stringWidth(text);
        if (focused) g.setColor(0, 0, 255);
        else g.setColor(4, 7, 137);
        if (!enabled) g.setColor(0xaaaaaa);
        g.drawString(text, x, y - 3, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The checks add amount again after moving. For example, with scrollMax 36, offset 35 and
     * amount 1, the offset becomes 36, and 37 > 36 keeps it at 36.
     */
    private void scrollBy(int amount) {
        scrollOffset += amount;
        if (scrollOffset + amount > scrollMax) scrollOffset = scrollMax;
        if (scrollOffset + amount < 0) scrollOffset = 0;
    }

    /**
     * visibleLines comes from the height: 130 / 13 + 1 = 11. A break character sets lastWord to
     * the index before it, so a wrapped line starts at lastWord + 2, just after the break. For
     * example, "hello world" overflowing at 'r' breaks after the space at 5, and the next line
     * starts at 6. If the current line holds no break, the scan runs forward to the next break and
     * the line may overflow. Newlines end a line and become spaces in the rebuilt text.
     */
    private void wrapText(Font f, int maxWidth, int maxHeight) {
        visibleLines = maxHeight / lineHeight + 1;
        char[] c = text.toCharArray();
        int lastWord = 1;
        int lineNumber = 1;
        int i = 0;
        int j = 0;
        lineStarts[0] = 0;
        int width;
        while (i < c.length) {
            if (c[i] == ' ' || c[i] == '\n' || c[i] == '-' || c[i] == '.' || c[i] == '@' || c[i] == ',') lastWord = i - 1;
            width = f.stringWidth(text.substring(lineStarts[lineNumber - 1], i + 1));
            if (width >= maxWidth || c[i] == '\n') {
                if (lastWord + 2 > lineStarts[lineNumber - 1]) lineStarts[lineNumber] = lastWord + 2;
                else {
                    j = i;
                    while (j < c.length && !(c[j] == ' ' || c[j] == '-' || c[j] == '.' || c[j] == '@' || c[j] == ',')) j++;
                    lineStarts[lineNumber] = j;
                    i = j;
                }
                lineNumber++;
                if (c[i] == '\n') c[i] = ' ';
            }
            i++;
        }

        lineCount = lineNumber;
        // This end marker lets drawHelp take the last line as a substring up to the text length.
        lineStarts[lineCount] = c.length;
        // The text is replaced with the copy whose newlines are spaces, so drawHelp never draws a
        // newline.
        text = new String(c);
    }

    /**
     * Draws a vertical scrollbar with triangular arrows at top and bottom.
     */
    private void drawScrollBar(Graphics g, int x, int y, int width, int height, int totalItems, int topItem) {
        g.setColor(4, 7, 137);
        // top arrow head
        g.drawLine(x, y + width / 2, x + width, y + width / 2);
        g.drawLine(x, y + width / 2, x + width / 2, y);
        g.drawLine(x + width / 2, y, x + width, y + width / 2);
        // bottom arrow head
        g.drawLine(x, y + height + width / 2, x + width, y + height + width / 2);
        g.drawLine(x, y + height + width / 2, x + width / 2, y + height + width);
        g.drawLine(x + width / 2, y + height + width, x + width, y + height + width / 2);
        // thumb
        int size = height / 3;
        g.drawRect(x, y + width / 2 + ((height - size) * (topItem - 1)) / totalItems, width, height - (height - size) * (totalItems - 1) / totalItems);
    }

    public final int handleKey(int keyCode, int gameAction, boolean keyDown) {
        // A key release, or any key during the intro, only stops help scrolling, which is why
        // scrolling lasts only while a key is held.
        if (!keyDown || !introDone) {
            scrollDir = 0;
            return 0;
        }

        // '*' toggles sound on every screen; without a music player, sound is forced off.
        if (keyCode == '*') {
            if (musicPlayer != null) GameScreen.soundOn = !GameScreen.soundOn;
            else GameScreen.soundOn = false;
            return 0;
        }

        switch (screenState) {
            case SCREEN_MAIN:
                // Select is refused when the key code is also the back key, so back is handled
                // below.
                if ((keyCode == GameScreen.selectKey || keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) && keyCode != GameScreen.backKey) {
                    switch (cursor + (hasResume ? 0 : 1)) {
                        case 0:
                            if (musicPlayer != null) musicPlayer.stop();
                            return 4;
                        case 1:
                            // The list opens on its last unlocked entry.
                            cursor = choiceCount - 1;
                            screenState = SCREEN_LIST;
                            break;
                        case 2:
                            // The marquee restarts at its start, scrolling left-to-right, on the
                            // first settings row.
                            marqueeOffset = 0;
                            marquee = true;
                            cursor = 0;
                            screenState = SCREEN_SETTINGS;
                            break;
                        case 3:
                            difficultyIndex = GameScreen.difficulty;
                            screenState = SCREEN_DIFFICULTY;
                            break;
                        case 4:
                            // The new text is wrapped on the next paint.
                            needsLayout = true;
                            text = GameMidlet.helpBody;
                            screenState = SCREEN_HELP;
                            break;
                        case 5:
                            needsLayout = true;
                            text = GameMidlet.aboutBody;
                            screenState = SCREEN_ABOUT;
                            break;
                    }
                }
                if (keyCode == GameScreen.backKey) screenState = SCREEN_EXIT_CONFIRM;
                if (keyCode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN) {
                    cursor++;
                    // The cursor wraps around at both ends of the five or six items.
                    if (cursor >= 5 + (hasResume ? 1 : 0)) cursor = 0;
                }
                if (keyCode == Canvas.KEY_NUM2 || gameAction == Canvas.UP) {
                    cursor--;
                    if (cursor < 0) cursor = (4 + (hasResume ? 1 : 0));
                }
                break;

            case SCREEN_EXIT_CONFIRM:
                // Select quits, back returns to the main menu, and other keys leave the dialog
                // open.
                if (keyCode == GameScreen.selectKey) {
                    if (musicPlayer != null) musicPlayer.stop();
                    return 5; // exit the app
                }
                if (keyCode == GameScreen.backKey) screenState = SCREEN_MAIN;
                break;

            case SCREEN_NEW_GAME_WARN:
                if (keyCode == GameScreen.selectKey) {
                    // The confirmed difficulty is applied first, so choiceCount is re-read for the
                    // new difficulty before the settings are saved.
                    GameScreen.difficulty = difficultyIndex;
                    GameScreen.resetScores();
                    choiceCount = GameScreen.unlocked[GameScreen.difficulty];
                    screenState = SCREEN_DIFFICULTY;
                    GameScreen.saveSettings();
                }
                if (keyCode == GameScreen.backKey) screenState = SCREEN_DIFFICULTY;
                break;

            case SCREEN_SETTINGS:
                // Every key here restarts the marquee with its pause from offset 0.
                marqueeDelay = 10;
                marqueeOffset = 0;
                if (keyCode == Canvas.KEY_NUM2 || gameAction == Canvas.UP) {
                    // Moving between rows scrolls left-to-right; changing a value below clears
                    // marquee so the label first shows its end.
                    marquee = true;
                    cursor--;
                    if (cursor < 0) cursor = 2;
                }
                if (keyCode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN) {
                    marquee = true;
                    cursor++;
                    if (cursor >= 3) cursor = 0;
                }
                if ((keyCode == Canvas.KEY_NUM6 || keyCode == GameScreen.selectKey || keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE)
                        && keyCode != GameScreen.backKey) {
                    marquee = false;
                    switch (cursor) {
                        case 0:
                            GameScreen.difficulty++;
                            // Difficulty cycles through 0 to 2, and the unlocked count is re-read
                            // for it.
                            if (GameScreen.difficulty >= 3) GameScreen.difficulty = 0;
                            choiceCount = GameScreen.unlocked[GameScreen.difficulty];
                            break;
                        case 1:
                            if (musicPlayer != null) GameScreen.soundOn = !GameScreen.soundOn;
                            break;
                        case 2:
                            GameScreen.languageIndex++;
                            // The language index cycles through 0 to 4, and applyLanguage is
                            // called after each change.
                            if (GameScreen.languageIndex >= 5) GameScreen.languageIndex = 0;
                			GameMidlet.applyLanguage();
                            break;
                    }
                }
                if (keyCode == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT) {
                    marquee = false;
                    switch (cursor) {
                        case 0:
                            GameScreen.difficulty--;
                            if (GameScreen.difficulty < 0) GameScreen.difficulty = 2;
                            choiceCount = GameScreen.unlocked[GameScreen.difficulty];
                            break;
                        case 1:
                            if (musicPlayer != null) GameScreen.soundOn = !GameScreen.soundOn;
                            break;
                        case 2:
                            GameScreen.languageIndex--;
                            if (GameScreen.languageIndex < 0) GameScreen.languageIndex = 4;
                			GameMidlet.applyLanguage();
                            break;
                    }
                }
                if (keyCode == GameScreen.backKey) {
                    // Going back puts the cursor on the Settings item and saves the settings.
                    cursor = hasResume ? 2 : 1;
                    screenState = SCREEN_MAIN;
                    GameScreen.saveSettings();
                }
                break;

            case SCREEN_LIST:
                if ((keyCode == GameScreen.selectKey || keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) && keyCode != GameScreen.backKey) {
                    // stop music upon leaving menu
                    if (musicPlayer != null) musicPlayer.stop();
                    // The cursor index becomes the level and code 3 is returned; only unlocked
                    // rows are reachable, because the cursor wraps at choiceCount.
                    GameScreen.level = cursor;
                    return 3;
                }
                if (keyCode == GameScreen.backKey) {
                    // The cursor returns to the New game item.
                    cursor = hasResume ? 1 : 0;
                    screenState = SCREEN_MAIN;
                }
                if (keyCode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN) {
                    cursor++;
                    if (cursor >= choiceCount) cursor = 0;
                }
                if (keyCode == Canvas.KEY_NUM2 || gameAction == Canvas.UP) {
                    cursor--;
                    if (cursor < 0) cursor = choiceCount - 1;
                }
                break;

            case SCREEN_DIFFICULTY:
                // Select opens the confirmation; confirming there applies difficultyIndex and
                // resets the scores.
                if (keyCode == GameScreen.selectKey) screenState = SCREEN_NEW_GAME_WARN;
                if (keyCode == GameScreen.backKey) {
                    screenState = SCREEN_MAIN;
                    // The cursor returns to the high-scores item.
                    cursor = (hasResume ? 3 : 2);
                }
                if (keyCode == Canvas.KEY_NUM6 || gameAction == Canvas.RIGHT) {
                    difficultyIndex++;
                    if (difficultyIndex >= 3) difficultyIndex = 0;
                }
                if (keyCode == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT) {
                    difficultyIndex--;
                    if (difficultyIndex < 0) difficultyIndex = 2;
                }
                break;

            case SCREEN_HELP:
            case SCREEN_ABOUT:
                if (keyCode == GameScreen.backKey) {
                    // The cursor returns to the Help item, or one below it for About.
                    cursor = (hasResume ? 4 : 3) + (screenState == SCREEN_ABOUT ? 1 : 0);
                    screenState = SCREEN_MAIN;
                }
                if (keyCode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN) scrollDir = 1;
                if (keyCode == Canvas.KEY_NUM2 || gameAction == Canvas.UP) scrollDir = -1;
                break;
        }
        return 0;
    }

    /**
     * The next paint restarts the music if sound is on, since paint only checks isPlaying and
     * soundOn.
     */
    public final void deactivate() {
        scrollDir = 0;
        if (inactive) {
            return;
        }
        inactive = true;
        if (musicPlayer != null) musicPlayer.stop();
    }

    public final void activate() {
        if (!inactive) {
            return;
        }
        inactive = false;
    }
}
