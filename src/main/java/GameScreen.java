import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that runs its own frame thread. Key events arrive on the event thread and are only
 * queued, so views change state and draw on the paint thread only.
 */
public final class GameScreen extends Canvas implements Runnable {

    private Display display;
    private GameMidlet midlet;

    private MenuScreen menu;
    private LevelScreen levelScreen;

    // Tracks the current view:
    // 1: level
    // 2: menu
    // 3: quitting
    public static int state = 2;

    // Screen size, read on the first paint.
    public static int screenWidth = 0, screenHeight = 0;

    // The high scores are stored from highest to lowest.

    public static int[][] highScores = new int[3][5]; // 3 difficulties, 5 best scores
    public static int[] lastScores = new int[3];
    public static int[] unlocked = new int[3];

    public static int level = 0, difficulty = 0;
    // 0: English, 1 French, 2: German, 3: Spanish, 4: Italian
    public static int languageIndex = 0, lastDifficulty = 0;
    public static boolean soundOn = true, inGame = false;

    // Key events are queued here and handled on the next paint.

    private int[] keyCodes = new int[10];
    private boolean[] keyDown = new boolean[10];
    private int keyCount = 0;

    private boolean paused = true;
    private int frameCount = 0;

    public static int selectKey = -6, backKey = -7;

    public GameScreen(Display display, GameMidlet midlet) {

        this.display = display;
        this.midlet  = midlet;

        loadSettings();

        // Apply the loaded language.

        GameMidlet.applyLanguage();

        menu = new MenuScreen(inGame);
        setFullScreenMode(true);

        new Thread(this).start();

    }

    public final void keyPressed(int k) {
        if (state == 3) {
            return; // Ignore input while quitting.
        }
        // The queue holds at most 10 events per frame. Any further events before the next paint
        // are dropped.
        if (keyCount < 10) {
            keyCodes[keyCount] = k;
            keyDown[keyCount] = true;
            keyCount++;
        }
    }

    public final void keyReleased(int k) {
        if (state == 3) {
            return; // Ignore input while quitting.
        }
        if (keyCount < 10) {
            keyCodes[keyCount] = k;
            keyDown[keyCount] = false;
            keyCount++;
        }
    }

    protected final void paint(Graphics g) {
        try {
            if (state == 3) {
                 return;
            }

            // If the screen size isn't set yet, read it.

            if (screenWidth == 0) {
                screenWidth = getWidth();  screenHeight = getHeight();
            }

            // Handle the queued key events.

            for (int i = 0; i < keyCount; ++i) {
                handleKey(keyCodes[i], keyDown[i]);

                // A key may have started quitting the game; stop at once.

                if (state == 3) {
                    return;
                }
            }

            // This is not reached when a key starts quitting. After that, state 3 makes every
            // later paint return at once.
            keyCount = 0;
            ++frameCount;

            switch (state) {
                case 1:
                    levelScreen.render(g);
                    break;
                case 2:
                    menu.paint(g);
                    break;
            }
        } catch (Exception ex) {
            g.setColor(0x000000);
            g.fillRect(0, 0, 400, 400);
            g.setColor(0xFFFFFF);
            g.drawString("paint: " + ex.toString(), 5, 10, Graphics.LEFT | Graphics.TOP);
        }

        g.setColor(0);
    }

    // Passes a pressed or released key to the active view and acts on its result.

    public final void handleKey(int k, boolean pressed) {
        if (state == 3) {
            return;
        }

        // If getGameAction throws, action stays 0. No Canvas game action constant is 0, so only
        // raw key codes can match.
        int action = 0; // Getting the game action could fail on some devices

        try {
            action = getGameAction(k);
        } catch (Exception ex) {
            // Do nothing
        }

        // Soft keys reported with the opposite sign are turned back into selectKey/backKey.

        if (k == -selectKey || k == -backKey) {
            k *= -1;
        }

        // Pass the key to the active view and store its result:
        //
        // 0: Nothing
        // 1: Back to the menu
        // 2: Back to the menu, opening the settings
        // 3: Start a new game
        // 4: Continue the current or saved game
        // 5: Quit

        int result = 0;

        switch (state) {
            case 1:
                result = levelScreen.handleKey(k, action, pressed);
                break;
            case 2:
                result = menu.handleKey(k, action, pressed);
                break;
        }

        switch (result) {
            case 1: // back to the menu
                // An unfinished level keeps inGame true and stays in memory, so a later continue
                // resumes it without reading the record store.
                if (levelScreen.isComplete()) {
                    inGame = false;
                }

                System.gc();

                menu = new MenuScreen(inGame);
                state = 2;
                break;
            // The finished level is dropped. A later continue therefore builds a new LevelScreen
            // from the saved record.
            case 2: // the level is over, back to the menu

                inGame = false;
                levelScreen = null;

                System.gc();
                menu = new MenuScreen(false);
                menu.openSettings();
                state = 2;
                break;
            case 3: // start a new game

                menu = null;
                levelScreen = null;

                System.gc();

                lastDifficulty = difficulty;
                levelScreen = new LevelScreen(difficulty, level, false);

                inGame = true;

                state = 1;
                levelScreen.resume();
                break;
            case 4: // continue the game, loading the saved one if there is no level in memory

                menu = null;

                System.gc();

                // The LevelScreen must exist before loadProgress, which calls its loadState.
                // Without a save it keeps a null board, which counts as complete, so resume puts
                // it straight into the finished state.
                if (levelScreen == null) {
                    levelScreen = new LevelScreen(difficulty, level, true);
                    lastDifficulty = difficulty;
                    loadProgress();
                }

                state = 1;
                levelScreen.resume();
                break;
            case 5: // quit

                // Setting state 3 before saving makes key and paint calls ignore input while the
                // stores are written.
                state = 3;

                saveAll();

                menu = null;
                levelScreen = null;

                System.gc();

                midlet.notifyDestroyed();

                break;
        }
    }

    private void saveProgress() {
        RecordStore record_store = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        byte[] data = null;

        try {
            // The store is recreated each time so it holds a single record, id 1, which
            // loadProgress reads.
            RecordStore.deleteRecordStore("TLM_REEF_Reveal_Game");
        } catch (Exception ex) {
            // do nothing
        }

        try {
            record_store = RecordStore.openRecordStore("TLM_REEF_Reveal_Game", true);

            // levelScreen must not be null here; saveAll checks this before calling.
            levelScreen.saveState(dos);

            data = baos.toByteArray();
            record_store.addRecord(data, 0, data.length);

            baos.close();
            dos.close();

            record_store.closeRecordStore();
        } catch (Exception ex) {
            // failed to save; close what is open
            try {
                record_store.closeRecordStore();
            } catch (Exception ex2) {
            }
        } finally {
            baos = null;
            dos = null;
            data = null;
            record_store = null;
        }
    }

    private void loadProgress() {
        RecordStore record_store = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        byte[] data = null;

        try {
            record_store = RecordStore.openRecordStore("TLM_REEF_Reveal_Game", false);
            int record_size = record_store.getRecordSize(1);

            // old save
            if (record_size == 100) {
                try {
                    record_store.closeRecordStore();
                    record_store = null;

                    RecordStore.deleteRecordStore("TLM_REEF_Reveal_Game");
                } catch (Exception ex) {
                    // do nothing on failure
                }
            }
        } catch (Exception ex) {
            //failed to open RecordStore
        }

        // With no readable store, the new LevelScreen is left without a board.
        if (record_store == null) {
            inGame = false;
            return;
        }

        try {
            data = record_store.getRecord(1);

            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);

            levelScreen.loadState(dis);
            record_store.closeRecordStore();
            bais.close();
            dis.close();
        } catch (Exception ex) {
            // failed to load game; close what is open
            try {
                record_store.closeRecordStore();
                bais.close();
                dis.close();
            } catch (Exception ex2) {
            }
        } finally {
            bais = null;
            dis = null;
            data = null;
            record_store = null;
        }
    }

    private void initDefaults() {
        difficulty = 0;
        soundOn = true;

        // locales
        String locale = System.getProperty("microedition.locale");

        // Matching is by language prefix, so "fr-FR" and "fr" both give 1. Anything unmatched
        // falls back to English.
        if (locale == null) {
            languageIndex = 0;
        } else if (locale.startsWith("fr")) {
            languageIndex = 1;
        } else if (locale.startsWith("de")) {
            languageIndex = 2;
        } else if (locale.startsWith("es")) {
            languageIndex = 3;
        } else if (locale.startsWith("it")) {
            languageIndex = 4;
        } else {
            languageIndex = 0;
        }

        inGame = false;
        resetScores();
    }

    public static final void resetScores() {
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 5; ++j) {
                // Defaults per difficulty are 3000, 2500, 2000, 1500 and 1000. unlocked 1 means only
                // the first level is open.
                highScores[i][j] = 3000 - j * 500;
            }
            lastScores[i] = 0;
            unlocked[i]   = 1;
        }
    }

    /**
     * lastScores is set even when the score does not rank. difficulty must be 0 to 2. Example:
     * [3000,2500,2000,1500,1000] with 2200 becomes [3000,2500,2200,2000,1500]. A score equal to an
     * entry is not inserted.
     */
    public static final void addScore(int score, int difficulty) {
        lastScores[difficulty] = score;
        if (score < highScores[difficulty][4]) {
            return;
        }
        // Insert the score, shifting the lower ones down.
        for (int a = 0; a < 5; ++a) {
            if (score > highScores[difficulty][a]) {
                int tmp = highScores[difficulty][a];
                highScores[difficulty][a] = score;
                score = tmp;
            }
        }
    }

    /**
     * Layout: byte difficulty, boolean music, byte locale, boolean inGame (4 bytes), then 7 shorts
     * per difficulty (14 bytes × 3). That makes 46 bytes, the size loadSettings checks. Values above
     * 32767 do not survive the short write.
     */
    public static final void saveSettings() {
        RecordStore r = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        byte[] data = null;
        try {
            RecordStore.deleteRecordStore("TLM_REEF_Reveal_Settings");
        } catch (Exception ex) {
            //
            // The settings record store may not exist yet.
            //
        }
        try {
            r = RecordStore.openRecordStore("TLM_REEF_Reveal_Settings", true);

            dos.writeByte(difficulty);
            dos.writeBoolean(soundOn);
            dos.writeByte(languageIndex);
            dos.writeBoolean(inGame);

            // The high scores are stored with the settings
            for (int c = 0; c < 3; ++c) {
                for (int i = 0; i < 5; ++i) {
                    dos.writeShort(highScores[c][i]);
                }
                dos.writeShort(lastScores[c]);
                dos.writeShort(unlocked[c]);
            }

            // Dump it and pack it.
            data = baos.toByteArray();
            r.addRecord(data, 0, data.length);

            baos.close();
            dos.close();
            r.closeRecordStore();
        } catch (Exception ex) {
            //
            // Failed to open the record store, or write it. Close what is open
            //
            try {
                r.closeRecordStore();
            } catch (Exception ex2) {
            }
        } finally {
            baos = null;
            dos = null;
            data = null;
            r = null;
        }
    }

    private void loadSettings() {
        RecordStore r = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        byte[] data = null;

        try {
            r = RecordStore.openRecordStore("TLM_REEF_Reveal_Settings", false);
            int size = r.getRecordSize(1);

            // Its an old save if its not the size we think it should be ;)
            if (size != 46) {
                r.closeRecordStore();
                r = null;

                RecordStore.deleteRecordStore("TLM_REEF_Reveal_Settings");
            }
        } catch (Exception ex) {
            // No settings stored yet.
        }
        // On first run or after discarding, the defaults are written at once, so the next start
        // finds a valid 46-byte record.
        if (r == null) {
            // Reset settings
            initDefaults();
            // Pack them again
            saveSettings();
            return;
        }
        try {
            data = r.getRecord(1);

            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);

            // The reads must stay in exactly the order saveSettings writes.
            difficulty =  dis.readByte();
            soundOn   =  dis.readBoolean();
            languageIndex =  dis.readByte();
            inGame    =  dis.readBoolean();

            for (int c = 0; c < 3; ++c) {
                for (int i = 0; i < 5; ++i) {
                    highScores[c][i] = dis.readShort();
                }
                lastScores[c] = dis.readShort();
                unlocked[c]   = dis.readShort();
            }

            r.closeRecordStore();

            bais.close();
            dis.close();

        } catch (Exception ex) {
            // Close what is open
            try {
                r.closeRecordStore();
                bais.close();
                dis.close();
            } catch (Exception ex2) {
            }
        }
        finally {
            bais = null;
            dis  = null;
            data = null;
            r    = null;
        }
    }

    // Draws the soft key captions, sL bottom left and sR bottom right, with a navy shadow.
    // If both don't fit, the wider one scrolls as marquee text.

    public static final void drawCaptions(Graphics g, String sR, String sL) {
        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        int l = 0, r = 0;

        g.setFont(f);
        l = g.getFont().stringWidth(sL);
        r = g.getFont().stringWidth(sR);
        g.setColor(255, 255, 255);

        // Both captions are drawn plainly only if more than 10 pixels are left between them.
        // Otherwise the wider caption scrolls in the remaining width.
        if ((screenWidth - l - r) > 10) {
            g.drawString(sL, 3, screenHeight - 1, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString(sR, screenWidth - 3, screenHeight - 1, Graphics.RIGHT | Graphics.BOTTOM);
        } else {
            if (l > r) {
                System.out.println("Left");
                MenuScreen.drawMarqueeText(g, sL, 3, screenHeight - 1 - f.getHeight(), screenWidth - r - 10 - 1, 20, true, true);
                g.drawString(sR, screenWidth - 3, screenHeight - 1, Graphics.RIGHT | Graphics.BOTTOM);

            } else {
                System.out.println("Right");
                g.drawString(sL, 3, screenHeight - 1, Graphics.LEFT | Graphics.BOTTOM);
                MenuScreen.drawMarqueeText(g, sR, l + 10, screenHeight - 1 - f.getHeight(), screenWidth - l - 10 - 1, 20, true, true);
            }

            // The shadow below is drawn at the same scroll position.
            MenuScreen.marqueeOffset -= MenuScreen.marqueeDir;
        }

        // The navy pass is drawn after the white one, one pixel left and one pixel down.
        g.setColor(4, 7, 137);
        if ((screenWidth - l - r) > 10) {
            g.drawString(sL, 2, screenHeight - 1 + 1, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString(sR, screenWidth - 3 - 1, screenHeight - 1 + 1, Graphics.RIGHT | Graphics.BOTTOM);
        } else if (l > r) {
            System.out.println("Left");
            MenuScreen.drawMarqueeText(g, sL, 2, screenHeight - 1 - f.getHeight() + 1, screenWidth - r - 10 - 1, 20, true, true);
            g.drawString(sR, screenWidth - 1 - 3, screenHeight - 1 + 1, Graphics.RIGHT | Graphics.BOTTOM);

        } else {
            System.out.println("Right");
            g.drawString(sL, 2, screenHeight - 1 + 1, Graphics.LEFT | Graphics.BOTTOM);
            MenuScreen.drawMarqueeText(g, sR, l + 10 - 1, screenHeight - 1 - f.getHeight() + 1, screenWidth - l - 10 - 1, 20, true, true);
        }
    }

    public final void run() {
        long next = 0;
        try {
            // Frame limiter: at most one frame every 80 ms.
            while (true) {
                if (!isShown()) {
                    pause();
                }
                long elapsed;
                // The first pass has next = 0, so it never sleeps. After that, each frame starts
                // at least 80 ms after the last one, about 12 frames a second.
                if ((elapsed = System.currentTimeMillis() - next) < 80) {
                    Thread.sleep(80 - elapsed);
                }
                next = System.currentTimeMillis();
                repaint();
                serviceRepaints();
            }
        } catch (Exception ex) {
            // Any exception, including an interrupted sleep, ends this thread and starts the loop
            // again in a new one.
            new Thread(this).start();
        }
    }

    public final void saveAll() {
        // Only an unfinished level is saved
        if ((levelScreen != null) && !levelScreen.isComplete()) {
            // Pausing first adds the time played up to now into the level's ms before saveState
            // writes it.
            levelScreen.pause();
            saveProgress();
        }
        saveSettings();
    }

    protected final void hideNotify() {
        pause();
    }

    protected final void showNotify() {
        resume();
    }

    /**
     * paused starts true, so the first showNotify runs resume in full. Repeated pause or resume
     * calls do nothing.
     */
    final void pause() {
        if (paused) {
            return;
        }

        paused = true;

        if (menu != null) {
            menu.deactivate();
        }
        if (levelScreen != null) {
            levelScreen.pause();
        }
        repaint();
    }

    final void resume() {
        if (!paused) {
            return;
        }
        paused = false;

        // Makes this canvas current again if another displayable has taken the screen.
        if (display.getCurrent() != this) {
            display.setCurrent(this);
        }
        if (menu != null) {
            menu.activate();
        }
        repaint();
    }
}
