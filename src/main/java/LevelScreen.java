import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One puzzle level. It tracks play time across pauses, the score, and the delayed scoring and
 * result popup once the board is solved.
 */
public final class LevelScreen {

    // This class is a state machine; state decides how it responds to input:
    // 10: playing
    // 11: paused
    // 12: finished

    private PuzzleBoard board;
    private byte state;
    // shownSeconds: shown time in seconds, playedMs: play time in milliseconds before the last resume
    private int difficulty, level, shownSeconds, playedMs;

    // Time of the last resume
    private long resumedAt = 0;

    /**
     * The score is static and shared. A new level resets it to 10000, and loadState overwrites it
     * with the saved value.
     */
    public static int score = 10000;

    private Image picture;

    // Set once the finished level has been scored, so that it happens only once.

    private boolean scored = false;

    // hintCountdown: hint display, scoreCountdown: delay before scoring, popupCountdown: result popup transition
    private int hintCountdown = 0, scoreCountdown = 0, popupCountdown = 0;

    /**
     * When fromSave is true, no board is built here; loadState must supply it, and until then
     * isComplete reports true.
     */
    public LevelScreen(int difficulty, int level, boolean fromSave) {
        this.difficulty = difficulty;
        this.level = level;

        resumedAt = 0;
        playedMs = 0;
        state = 11; // paused until resume()

        // A saved game builds its board in loadState instead.

        if (!fromSave) {
            score = 10000;

            try {
                // Pictures are resources named by level number from 1, so level 0 loads "/1".
                picture = Image.createImage("/" + (this.level + 1));
            } catch (Exception ex) {
                // The picture stays null.
            }

            board = new PuzzleBoard(this.difficulty, picture, false);
        }
    }

    public final void loadState(DataInputStream input) {
        try {
            int w = 0, h = 0;

            // The record layout is byte difficulty, byte level, int playedMs and short score, then
            // tiles row by row. This must match saveState.
            difficulty = input.readByte();
            level = input.readByte();
            playedMs = input.readInt();
            score = input.readShort();

            // The board size depends on the difficulty.

            h = (difficulty == 2) ? 4 : 3;
            w = (difficulty == 0) ? 3 : 4;

            try {
                picture = Image.createImage("/" + (level + 1));
            } catch (Exception ex) {
                // The picture stays null.
            }

            board = new PuzzleBoard(difficulty, picture, true);

            for (int a = 0; a < h; ++a) {
                for (int j = 0; j < w; ++j) {
                    board.setTile(a, j, input.readShort());
                }
            }
        } catch (Exception ex) {
        }
    }

    public final void saveState(DataOutputStream output) {
        try {
            int w = 0, h = 0;

            // The board size depends on the difficulty.

            h = (difficulty == 2) ? 4 : 3;
            w = (difficulty == 0) ? 3 : 4;

            output.writeByte(difficulty);
            output.writeByte(level);
            output.writeInt(playedMs);
            output.writeShort(score);

            for (int a = 0; a < h; ++a) {
                for (int j = 0; j < w; ++j) {
                    output.writeShort(board.tiles[a][j]);
                }
            }
        } catch (Exception ex) {
        }
    }

    public final void render(Graphics g) {
        if (!scored) {
            // Show the hint while its countdown runs.

            if (hintCountdown > 0) {
                if (!board.showNumbers) {
                    board.showNumbers = true;
                }
                // Starting from 200, a hint lasts 40 frames, about 3.2 s at 80 ms per frame.
                hintCountdown -= 5;
            } else {
                board.showNumbers = false;
            }

            board.paint(g);
            drawTimer(g);
            if (state == 11) {
                Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

                // Pause box across the screen.

                g.setFont(f);
                g.setColor(0xFFFFFF); // white
                g.fillRect(10, 90, GameScreen.screenWidth - 20, 40);
                g.setColor(4, 7, 137); // navy blue
                g.drawRect(10, 90, GameScreen.screenWidth - 20, 40);
                g.drawString(GameMidlet.pauseText, GameScreen.screenWidth / 2, 110 - f.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);

                GameScreen.drawCaptions(g, GameMidlet.menuText, GameMidlet.resumeText);
            }
        } else {
            // Stop the text scrolling and free the board.

            if (board != null) {
                MenuScreen.marqueeOffset = 0;
                board = null;
                System.gc();
            }

            // There's a short delay before the result popup comes up and before it goes away.

            if (popupCountdown == 0) {
                popupCountdown = 15;
            }
            if (popupCountdown < 80) {
                ++popupCountdown;
            }

            g.drawImage(picture, 0, 0, Graphics.TOP | Graphics.LEFT);

            // This early return skips the update call at the end, so it calls update itself.
            if (popupCountdown >= 65 || popupCountdown <= 20) {
                update();
                GameScreen.drawCaptions(g, GameMidlet.menuText, GameMidlet.hiScoresText);
                return;
            }

            String label = "";
            String message = "";
            String value = "";

            message = score > 0 ? GameMidlet.congratsText : GameMidlet.tryAgainText;

            label = GameMidlet.scoreText;
            value = score + "";

            g.setColor(0xFFFFFF); // white
            g.fillRect(20, 90, GameScreen.screenWidth - 40, 65);
            g.setColor(4, 7, 137); // navy blue
            g.drawRect(20, 90, GameScreen.screenWidth - 40, 65);

            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

            // A message too wide for the box scrolls instead.

            if (g.getFont().stringWidth(message) >= (GameScreen.screenWidth - 50)) {
                MenuScreen.drawMarqueeText(g, message, 25, 105, GameScreen.screenWidth - 50, 20, true, true);
            } else {
                drawOutlinedText(g, message, GameScreen.screenWidth / 2, 105, Graphics.HCENTER | Graphics.BASELINE);
            }

            drawOutlinedText(g, label, GameScreen.screenWidth / 2, 130, Graphics.HCENTER | Graphics.BASELINE);
            drawOutlinedText(g, value, GameScreen.screenWidth / 2, 150, Graphics.HCENTER | Graphics.BASELINE);

            GameScreen.drawCaptions(g, GameMidlet.menuText, GameMidlet.hiScoresText);
        }
        update();
    }

    private void drawOutlinedText(Graphics g, String in, int x, int y, int anchor) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0xFFFFFF); // White copies one pixel above and below the text.
        g.drawString(in, x, y - 1, anchor);
        g.drawString(in, x, y + 1, anchor);
        g.setColor(4, 7, 137);
        g.drawString(in, x, y, anchor);
    }

    private void drawTimer(Graphics g) {
        if (state == 10) {
            // The timer only advances while playing, so it freezes when paused or finished.
            // Example: 125000 ms shows "02 : 05".
            shownSeconds = (int)(System.currentTimeMillis() - resumedAt + playedMs) / 1000;
        }
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

        // mm : ss

        String s = "";
        s += (shownSeconds / 60 < 10 ? "0" : "") + Integer.toString(shownSeconds / 60);
        s += " : ";
        s = (shownSeconds % 60 < 10 ? s + "0" : s) + Integer.toString(shownSeconds % 60);

        g.setColor(0);
        g.drawString(s, 5, 3, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFFFFFF);
        g.drawString(s, 4, 2, Graphics.TOP | Graphics.LEFT);
    }

    public final void update() {
        if (board != null) {
            board.update();
        }
        if (isComplete()) {
            state = 12;
            // scoreCountdown is set to 4 on the first solved update, then falls to 1 on the fourth
            // call, when scoring happens. scored ensures it is scored only once.
            if (scoreCountdown == 0) {
                scoreCountdown = 4;
            } else if (scoreCountdown > 0) {
                --scoreCountdown;
            }
            // When the level is complete, add it to the high scores.
            if (scoreCountdown == 1) {
                if (!scored) {
                    scored = true;
                    if (score > 0) {
                        unlockNextLevel();
                    }
                    GameScreen.addScore(score, difficulty);
                    // No length checking here because the addScore method handles it all.
                    GameScreen.inGame = false;
                    GameScreen.saveSettings();
                }
            }
        }
    }

    private void unlockNextLevel() {
        // unlocked[difficulty] counts the open levels. Only finishing the newest open level opens
        // the next one, up to 5. For example, level index 1 with 2 open makes 3.
        if (GameScreen.unlocked[difficulty] == (level + 1)) { // otherwise we're replaying an earlier level
            if (GameScreen.unlocked[difficulty] < 5 && score > 0) { // unlock the next level
                GameScreen.unlocked[difficulty]++;
            }
        }
    }

    public final boolean isComplete() {
        if (board == null) {
            // The board is only freed once the level is finished.
            return true;
        }
        return board.isSolved();
    }

    public final int handleKey(int keyCode, int gameAction, boolean pressed) {
        if (!pressed) {
            return 0; // only presses count
        }
        switch (state) {
            case 10: // playing
                if (keyCode == GameScreen.selectKey) {
                    pause();
                }

                // Each direction accepts both the game action and its number key. The board method
                // called is the opposite of the direction pressed.
                if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
                    board.moveRight();
                }

                if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
                    board.moveLeft();
                }

                if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
                    board.moveDown();
                }

                if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
                    board.moveUp();
                }

                if (keyCode == Canvas.KEY_POUND) {
                    // Hint: shown for a while, costs 100 points.

                    hintCountdown = 200;

                    // Each hint costs 100 points, and the score never drops below 0.
                    score -= 100;

                    if (score < 0) {
                        score = 0;
                    }
                }
                break;
            case 11: // paused
                if (keyCode == GameScreen.backKey) {
                    return 1; // Go back to the menu
                }
                if (keyCode == GameScreen.selectKey) {
                    resume();
                }
                break;
            case 12: // finished
                if (keyCode == GameScreen.backKey) {
                    return 1; // Go back to the menu
                }
                if (keyCode == GameScreen.selectKey) {
                    return 2; // Go back to the menu, opening the settings
                }
                break;
        }
        return 0;
    }

    public final void pause() {
        if (state == 11) {
            return;
        }
        state = 11;
        // playedMs collects play time across pauses. Since the level starts paused, pause cannot run
        // before the first resume sets resumedAt.
        playedMs += (int)(System.currentTimeMillis() - resumedAt);
    }

    public final void resume() {
        if (state != 11) {
            return;
        }
        // Resuming a solved board goes straight to the finished state.
        state = isComplete() ? (byte) 12 : (byte) 10;
        resumedAt = System.currentTimeMillis();
    }
}
