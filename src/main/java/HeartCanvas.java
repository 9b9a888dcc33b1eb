/*
 * Runs a two-player catching game on a full-screen canvas: a girl and a boy stand on a scrolling
 * street, gift items slide in from the right, and jumping into an item adds its value to one
 * player's score or takes it away. Each call to paint advances one frame of the screen that the
 * state byte selects: gameplay, result heart, instructions or gift list. Frame counters, scroll
 * offsets, item slots and jump phases live in fields that paint and keyPressed share. When the
 * time runs out, the two scores become a compatibility percentage, and keyPressed then loads the
 * next level's images or hands the display back to the MIDlet's other canvas.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Being a FullCanvas, it draws over the whole screen, and the soft keys reach keyPressed as
 * negative key codes. There is no game thread here: every repaint both moves the world one step
 * and draws it, so the game speed follows the repaint rate.
 */
final class HeartCanvas extends FullCanvas {
    /**
     * paint and keyPressed reach the MIDlet's width, height, soundOff flag, player, timer, display
     * and gameCanvas through this reference, so the MIDlet must have set them up before the first
     * repaint.
     */
    ValentinesHeart_N60 midlet;         // Main MIDlet reference
    /**
     * Selects which image set loadImages and the loadLevel methods fetch, which background layout
     * and scroll paths paint uses, and how fast items move. Values 1 to 4 are handled; for any
     * other value loadImages leaves the level-specific images unset.
     */
    byte level;               // Current game level
    /**
     * Transitions made here: gameplay moves to the result screen when timeLeft reaches zero; the
     * result screen returns to gameplay when a level is passed; the gift list goes to the
     * instructions on its last page; the instructions go to gameplay once their panel has closed.
     */
    byte state;               // Game state: 0 = gameplay, 1 = result screen, 2 = instructions, 3 = gift list
    /**
     * Copied from the MIDlet once, in the constructor, so size changes made later are not seen
     * here.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Set at the end of loadImages even when an image fails to load, so a partial load is not
     * retried until unloadImages clears the flag.
     */
    boolean imagesLoaded; // Flag for image load status
    /**
     * Counts gameplay and result frames. Its multiples drive the countdown (every 10th), the sky
     * shift (every 10th), the bus start (every 50th), the water flicker (every 3rd) and the
     * blinking percentage (every 2nd). resetGame sets it back to zero.
     */
    int frameCounter;      // General frame counter
    /**
     * paint takes one off every 10 gameplay frames, so a full round lasts 990 frames.
     */
    int timeLeft = 99;         // Remaining time, counts down from 99
    int totalScore;
    /**
     * Holds a copy of targetPercent, written by both computeScore and showResult.
     */
    int resultIndex;
    /**
     * Runs from 0 to 1000 and wraps. On each frame where it is a multiple of 10, the MIDlet's
     * timer gains a tick. Both 1000 and the following 0 qualify, so the timer gains two ticks in a
     * row at each wrap.
     */
    int tick;

    int sonScore;          // Boy's score
    int girlScore;         // Girl's score
    /**
     * Set by computeScore to a value from 0 to 100. It is 100 when both scores are equal and 0
     * when either score is zero.
     */
    int targetPercent;     // Final compatibility percentage
    /**
     * The result screen raises it by one per frame until it equals targetPercent. keyPressed
     * ignores the fire key on that screen until the two are equal.
     */
    int shownPercent;      // Animated percentage shown on result
    /**
     * Only the pound key or the -7 code toggles it. While it is set, paint draws only the pause
     * banner: no counters, scrolls, sounds or timers move.
     */
    boolean paused;

    /**
     * Supplies the type and the height of every newly spawned item.
     */
    Random random = new Random();

    // Image arrays and single images
    Image[] boyImages;       // Boy character frames
    Image[] girlImages;      // Girl character frames
    Image[] labelImages;     // Labels drawn above the players
    Image[] digitImages;     // Digit images (0-9)
    Image[] buildingImages;  // Buildings for scrolling background
    Image[] giftImagesGirl;  // Girl's gift icons
    Image[] giftImagesBoy;   // Boy's gift icons
    /**
     * On level 3 it holds the two frames of the animated figure. On level 4 index 0 holds the bus.
     * Levels 1 and 2 do not load it.
     */
    Image[] vehicleImages;   // Level extras: bus or animated figures
    Image farBackground;     // Distant background image
    Image nearBackground;    // Close background image
    Image roadImage;         // Road image
    Image waterImage;        // Water or extra background layer
    Image minusImage;        // Minus sign image
    Image heartFullImage;    // Filled heart image
    Image heartHalfImage;    // Heart image drawn clipped over the filled one
    Image panelImage;        // Top info panel image

    // Player jump state (0 = standing, 1 = rising, 2 = falling)
    int[] jumpState = {0, 0};
    // Player X positions (girl, boy)
    int[] iconX = {50, 20};
    /**
     * resetGame copies this into iconX, and the two entries must stay equal to iconX's starting
     * values. Index 0 is the girl and index 1 the boy, the same order used by jumpState and iconY.
     */
    int[] iconXInit = {50, 20};
    // Player Y positions
    int[] iconY = {270, 270};
    /**
     * 270 is also the height at which a jump ends on every level except 3, so a player who lands
     * is back at the reset height.
     */
    int[] iconYInit = {270, 270};
    // Player X positions for level 3
    int[] iconXReset = {50, 20};
    // Player Y positions for level 3
    int[] iconYReset = {260, 260};
    // Item state: 0 = in flight, 1 = caught with a gain, 2 = caught with a loss
    int[] itemState = {0, 0, 0};
    // Item type (0 = none, odd = boy's gift, even = girl's gift)
    int[] itemType = {0, 0, 0};
    // Scroll offset of each item
    int[] itemOffset = {0, 0, 0};
    // Base X position of each item
    int[] itemX = {32, 500, 500};
    /**
     * resetGame restores itemX from this. Slot 0 begins 32 pixels past the right edge, so it is
     * the first item to reach the centre and start the chain of spawns. Slots 1 and 2 begin far
     * off to the right until that chain places them.
     */
    int[] itemXInit = {32, 500, 500};
    // Y position of each item
    int[] itemY = {500, 500, 500};

    // Background building positions for each level
    int[] level1BuildingX = {0, 108, 151, 201};
    /**
     * Entry i of each level's X and Y arrays places buildingImages[i], so each pair must hold
     * exactly four values, one per loaded building image. The instructions screen reuses the level
     * 1 pair whatever the current level is.
     */
    int[] level1BuildingY = {180, 185, 200, 200};
    int[] level2BuildingX = {0, 36, 144, 58};
    int[] level2BuildingY = {227, 234, 187, 246};
    int[] level3BuildingX = {127, 36, 0, 171};
    int[] level3BuildingY = {142, 152, 172, 232};
    int[] level4BuildingX = {9, 72, 144, 158};
    int[] level4BuildingY = {203, 228, 230, 164};

    /**
     * Indexes girlImages and boyImages. Index 0 is the level-specific standing picture, 1 to 5 are
     * shared walk frames, and 6 is the jump picture, which the walk cycle never reaches.
     */
    int manFrame;          // Player animation frame (0-5)
    int busX;              // Bus X position
    /**
     * Only 0, 2 and 4 are used. State 2 lasts exactly one frame, in which the bus is placed off
     * screen to the right.
     */
    int busState;          // Bus state (0 = waiting, 2 = entry, 4 = moving)
    /**
     * Goes from 0 up to screenWidth one pixel per frame, then drops back to 0. Level 4 also
     * scrolls its water layer with it.
     */
    int buildingScroll;     // Scroll offset for building background
    /**
     * Goes up two pixels per frame and drops back to 0 once it is no longer below screenWidth. On
     * an odd width it reaches screenWidth + 1 before the reset.
     */
    int roadScroll;         // Scroll offset for road/ground
    int panelHeight;        // Animated height of the instruction panel
    int figureFrame;        // Level 3 figure animation counter (0-9)
    int skyShift;          // Sky gradient shift
    /**
     * resetGame sets it to 0. The first gameplay frame after that finds skyShift at 0 and sets it
     * to +1, so the shift always starts by rising.
     */
    int skyStep;           // Direction of the sky gradient shift
    /**
     * 0 grows the panel, 1 to 9 hold it still, and 10 shrinks it. resetGame does not clear it;
     * only restart does, so a second run of the instructions starts from wherever the last run
     * stopped.
     */
    int panelState;        // Instruction panel phase

    // Collision results for each item type
    boolean girlCatch2;
    /**
     * Each girl/boy pair is overwritten on every frame that an item of the matching type is in
     * flight. The flags are read only within that same frame, so they carry no state from one
     * frame to the next.
     */
    boolean boyCatch2;
    boolean girlCatch3;
    boolean boyCatch3;
    boolean girlCatch4;
    boolean boyCatch4;
    boolean girlCatch5;
    boolean boyCatch5;
    boolean girlCatch6;
    boolean boyCatch6;
    boolean girlCatch7;
    boolean boyCatch7;
    boolean girlCatch8;
    boolean boyCatch8;
    boolean girlCatch9;
    boolean boyCatch9;
    boolean girlCatch10;
    boolean boyCatch10;
    boolean girlCatch1;
    boolean boyCatch1;
    boolean girlCatch11;
    boolean boyCatch11;
    boolean girlCatch12;
    boolean boyCatch12;
    boolean girlCatch13;
    boolean boyCatch13;
    boolean girlCatch14;
    boolean boyCatch14;
    boolean girlCatch15;
    boolean boyCatch15;
    boolean girlCatch16;
    boolean boyCatch16;
    boolean girlCatch17;
    boolean boyCatch17;
    boolean girlCatch18;
    boolean boyCatch18;
    boolean girlCatch19;
    boolean boyCatch19;
    boolean girlCatch20;
    boolean boyCatch20;

    /**
     * Only stores the MIDlet and its size. Images are loaded later, when showNotify calls
     * loadImages, so the level must be set before the canvas is shown.
     */
    public HeartCanvas(ValentinesHeart_N60 midlet) {
        this.midlet = midlet;
        screenWidth = midlet.width;
        screenHeight = midlet.height;
    }

    /**
     * Does nothing once imagesLoaded is set. A level change must therefore go through a loadLevel
     * method, or through unloadImages followed by this call, before the new level's pictures
     * appear.
     */
    public final void loadImages() {
        if (!imagesLoaded) {
            GameCanvas.runGc();
            try {
                boyImages = new Image[7];
                girlImages = new Image[7];

                // Only frame 0 of each player and the scenery depend on the level. Level 3 swaps
                // in different standing frames and adds the figure and water images, and level 4
                // adds the bus.
                switch (level) {
                    case 1:
                        boyImages[0] = Image.createImage("/b1.png");
                        girlImages[0] = Image.createImage("/g1.png");
                        farBackground = Image.createImage("/bg11.png");
                        nearBackground = Image.createImage("/bg12.png");
                        buildingImages = new Image[4];
                        buildingImages[0] = Image.createImage("/building11.png");
                        buildingImages[1] = Image.createImage("/building12.png");
                        buildingImages[2] = Image.createImage("/building13.png");
                        buildingImages[3] = Image.createImage("/building14.png");
                        roadImage = Image.createImage("/road1.png");
                        break;
                    // Level 2 loads no nearBackground, so the field keeps whatever it held before.
                    // Level 2 gameplay never draws it.
                    case 2:
                        boyImages[0] = Image.createImage("/b1.png");
                        girlImages[0] = Image.createImage("/g1.png");
                        roadImage = Image.createImage("/road2.png");
                        farBackground = Image.createImage("/bg21.png");
                        buildingImages = new Image[4];
                        buildingImages[0] = Image.createImage("/building21.png");
                        buildingImages[1] = Image.createImage("/building22.png");
                        buildingImages[2] = Image.createImage("/building23.png");
                        buildingImages[3] = Image.createImage("/building24.png");
                        break;
                    case 3:
                        boyImages[0] = Image.createImage("/b8.png");
                        girlImages[0] = Image.createImage("/g8.png");
                        roadImage = Image.createImage("/road3.png");
                        farBackground = Image.createImage("/bg31.png");
                        nearBackground = Image.createImage("/bg32.png");
                        buildingImages = new Image[4];
                        vehicleImages = new Image[2];
                        buildingImages[0] = Image.createImage("/building31.png");
                        buildingImages[1] = Image.createImage("/building32.png");
                        buildingImages[2] = Image.createImage("/building33.png");
                        buildingImages[3] = Image.createImage("/building34.png");
                        vehicleImages[0] = Image.createImage("/man1.png");
                        vehicleImages[1] = Image.createImage("/man2.png");
                        waterImage = Image.createImage("/water.png");
                        break;
                    case 4:
                        boyImages[0] = Image.createImage("/b1.png");
                        girlImages[0] = Image.createImage("/g1.png");
                        roadImage = Image.createImage("/road4.png");
                        farBackground = Image.createImage("/bg41.png");
                        nearBackground = Image.createImage("/bg42.png");
                        buildingImages = new Image[4];
                        vehicleImages = new Image[2];
                        buildingImages[0] = Image.createImage("/building41.png");
                        buildingImages[1] = Image.createImage("/building42.png");
                        buildingImages[2] = Image.createImage("/building43.png");
                        buildingImages[3] = Image.createImage("/building44.png");
                        vehicleImages[0] = Image.createImage("/bus.png");
                        waterImage = Image.createImage("/bg43.png");
                        break;
                }
                // Frames 1 to 5 form the walk cycle and frame 6 the jump pose. Collision tests
                // also use frame 6's size whatever frame is on screen.
                boyImages[1] = Image.createImage("/b2.png");
                boyImages[2] = Image.createImage("/b3.png");
                boyImages[3] = Image.createImage("/b4.png");
                boyImages[4] = Image.createImage("/b5.png");
                boyImages[5] = Image.createImage("/b6.png");
                boyImages[6] = Image.createImage("/b7.png");

                girlImages[1] = Image.createImage("/g2.png");
                girlImages[2] = Image.createImage("/g3.png");
                girlImages[3] = Image.createImage("/g4.png");
                girlImages[4] = Image.createImage("/g5.png");
                girlImages[5] = Image.createImage("/g6.png");
                girlImages[6] = Image.createImage("/g7.png");

                digitImages = new Image[10];
                labelImages = new Image[2];

                // Index d holds the picture of digit d. The item popups use digits 0 to 9, and a
                // value of 10 is drawn as a 1 followed by a 0.
                digitImages[0] = Image.createImage("/s0.png");
                digitImages[1] = Image.createImage("/s1.png");
                digitImages[2] = Image.createImage("/s2.png");
                digitImages[3] = Image.createImage("/s3.png");
                digitImages[4] = Image.createImage("/s4.png");
                digitImages[5] = Image.createImage("/s5.png");
                digitImages[6] = Image.createImage("/s6.png");
                digitImages[7] = Image.createImage("/s7.png");
                digitImages[8] = Image.createImage("/s8.png");
                digitImages[9] = Image.createImage("/s9.png");
                minusImage = Image.createImage("/mns.png");
                // Index 0 is drawn above the girl and index 1 above the boy while each stands.
                labelImages[0] = Image.createImage("/2.png");
                labelImages[1] = Image.createImage("/1.png");

                giftImagesBoy = new Image[10];
                giftImagesGirl = new Image[10];
                // Item type 2k+2 draws giftImagesGirl[k] and type 2k+1 draws giftImagesBoy[k]. The
                // gift list shows entry n with index n mod 10, so entry 10 uses index 0.
                giftImagesGirl[0] = Image.createImage("/gg0.png");
                giftImagesGirl[1] = Image.createImage("/gg1.png");
                giftImagesGirl[2] = Image.createImage("/gg2.png");
                giftImagesGirl[3] = Image.createImage("/gg3.png");
                giftImagesGirl[4] = Image.createImage("/gg4.png");
                giftImagesGirl[5] = Image.createImage("/gg5.png");
                giftImagesGirl[6] = Image.createImage("/gg6.png");
                giftImagesGirl[7] = Image.createImage("/gg7.png");
                giftImagesGirl[8] = Image.createImage("/gg8.png");
                giftImagesGirl[9] = Image.createImage("/gg9.png");

                giftImagesBoy[0] = Image.createImage("/gb0.png");
                giftImagesBoy[1] = Image.createImage("/gb1.png");
                giftImagesBoy[2] = Image.createImage("/gb2.png");
                giftImagesBoy[3] = Image.createImage("/gb3.png");
                giftImagesBoy[4] = Image.createImage("/gb4.png");
                giftImagesBoy[5] = Image.createImage("/gb5.png");
                giftImagesBoy[6] = Image.createImage("/gb6.png");
                giftImagesBoy[7] = Image.createImage("/gb7.png");
                giftImagesBoy[8] = Image.createImage("/gb8.png");
                giftImagesBoy[9] = Image.createImage("/gb9.png");

                heartFullImage = Image.createImage("/heart1.png");
                heartHalfImage = Image.createImage("/heart2.png");
                panelImage = Image.createImage("/panel.png");
            } catch (Exception e) {
                System.out.println("Error in image loading" + e);
            }
            // Set outside the try, so the flag stays on even after an exception stopped the
            // loading partway.
            imagesLoaded = true;
        }
    }

    /**
     * Clears the flag and asks for garbage collection, but the image fields keep their references.
     * The next loadImages reloads every picture and replaces them.
     */
    public final void unloadImages() {
        if (imagesLoaded) {
            try {
                System.gc();
                imagesLoaded = false;
            } catch (Exception e) {
                System.out.println("Error in image loading" + e);
            }
        }
    }

    /**
     * The platform calls this before the canvas becomes visible, so the images are in place before
     * the first paint.
     */
    public final void showNotify() {
        loadImages();
    }

    // Checks whether the first sprite, narrowed by 5 pixels, overlaps the second one
    private static boolean overlapsAbove(Image sprite1, Image sprite2, int x1, int y1, int x2, int y2) {
        // Treats sprite 1 as a box whose width is cut by 5 pixels on the right (right edge x1 + w1
        // - 5) and sprite 2 as its full box. Edges that only touch count as overlap. Example: a
        // 30×40 sprite at (35,190) and a 20×20 item at (50,200). The right edge is 60, which lies
        // in 50..70 while x1 ≤ 50. The bottom is 230, which is at or below 220 while y1 ≤ 200.
        // That is the left-overlap, vertical-span case, and the result is true.
        int w1 = sprite1.getWidth();
        int h1 = sprite1.getHeight();
        int w2 = sprite2.getWidth();
        int h2 = sprite2.getHeight();
        // Each line pairs one horizontal case with one vertical case. The horizontal cases are:
        // sprite 1 enters from the left, lies inside, leaves to the right, or spans the item. The
        // vertical cases are: sprite 1 enters from above, leaves below, lies inside, or spans. The
        // result is true only for the pairings listed here, tested in order.
        boolean result = (x1 <= x2 && x1 + w1 - 5 >= x2 && x1 + w1 - 5 <= x2 + w2 && y1 <= y2 && y1 + h1 >= y2 && y1 + h1 <= y2 + h2) ? true
                : (x1 >= x2 && x1 <= x2 + w2 && x1 + w1 - 5 <= x2 + w2 && y1 <= y2 && y1 + h1 >= y2 && y1 + h1 <= y2 + h2) ? true
                : (x1 >= x2 && x1 <= x2 + w2 && x1 + w1 - 5 >= x2 + w2 && y1 <= y2 && y1 + h1 >= y2 && y1 + h1 <= y2 + h2) ? true
                : (x1 <= x2 && x1 + w1 - 5 >= x2 && x1 + w1 - 5 <= x2 + w2 && y1 >= y2 && y1 <= y2 + h2 && y1 + h1 >= y2 + h2) ? true
                : (x1 >= x2 && x1 <= x2 + w2 && x1 + w1 - 5 <= x2 + w2 && y1 >= y2 && y1 <= y2 + h2 && y1 + h1 >= y2 + h2) ? true
                : (x1 >= x2 && x1 <= x2 + w2 && x1 + w1 - 5 >= x2 + w2 && y1 >= y2 && y1 <= y2 + h2 && y1 + h1 >= y2 + h2) ? true
                : (x1 >= x2 && x1 <= x2 + w2 && x1 + w1 - 5 >= x2 + w2 && y1 >= y2 && y1 <= y2 + h2 && y1 + h1 <= y2 + h2) ? true
                : (x1 <= x2 && x1 + w1 - 5 >= x2 && x1 + w1 - 5 <= x2 + w2 && y1 >= y2 && y1 <= y2 + h2 && y1 + h1 <= y2 + h2) ? true
                : (x1 > x2 && x1 < x2 + w2 && x1 + w1 - 5 < x2 + w2 && y1 >= y2 && y1 <= y2 + h2 && y1 + h1 <= y2 + h2) ? true
                : (x1 <= x2 && x1 + w1 - 5 >= x2 && x1 + w1 - 5 >= x2 + w2 && y1 <= y2 && y1 + h1 >= y2 && y1 + h1 >= y2 + h2) ? true
                : (x1 <= x2 && x1 + w1 - 5 >= x2 && x1 + w1 - 5 <= x2 + w2 && y1 <= y2 && y1 + h1 >= y2 && y1 + h1 >= y2 + h2) ? true
                : (x1 <= x2 && x1 + w1 - 5 >= x2 && x1 + w1 - 5 >= x2 + w2 && y1 <= y2 && y1 + h1 >= y2 && y1 + h1 <= y2 + h2) ? true
                : (x1 <= x2 && x1 + w1 - 5 >= x2 && x1 + w1 - 5 <= x2 + w2 && y1 <= y2 && y1 + h1 >= y2 && y1 + h1 >= y2 + h2) ? true
                : (x1 >= x2 && x1 <= x2 + w2 && x1 + w1 - 5 >= x2 + w2 && y1 <= y2 && y1 + h1 >= y2 && y1 + h1 >= y2 + h2) ? true
                : false;
        return result;
    }

    // Same overlap test as overlapsAbove, used for the boy
    private static boolean overlapsBelow(Image sprite1, Image sprite2, int x1, int y1, int x2, int y2) {
        // Holds the same expression as overlapsAbove, term for term. Girl and boy catches are only
        // judged alike while the two bodies stay identical.
        int w1 = sprite1.getWidth();
        int h1 = sprite1.getHeight();
        int w2 = sprite2.getWidth();
        int h2 = sprite2.getHeight();
        boolean result = (x1 <= x2 && x1 + w1 - 5 >= x2 && x1 + w1 - 5 <= x2 + w2 && y1 <= y2 && y1 + h1 >= y2 && y1 + h1 <= y2 + h2) ? true
                : (x1 >= x2 && x1 <= x2 + w2 && x1 + w1 - 5 <= x2 + w2 && y1 <= y2 && y1 + h1 >= y2 && y1 + h1 <= y2 + h2) ? true
                : (x1 >= x2 && x1 <= x2 + w2 && x1 + w1 - 5 >= x2 + w2 && y1 <= y2 && y1 + h1 >= y2 && y1 + h1 <= y2 + h2) ? true
                : (x1 <= x2 && x1 + w1 - 5 >= x2 && x1 + w1 - 5 <= x2 + w2 && y1 >= y2 && y1 <= y2 + h2 && y1 + h1 >= y2 + h2) ? true
                : (x1 >= x2 && x1 <= x2 + w2 && x1 + w1 - 5 <= x2 + w2 && y1 >= y2 && y1 <= y2 + h2 && y1 + h1 >= y2 + h2) ? true
                : (x1 >= x2 && x1 <= x2 + w2 && x1 + w1 - 5 >= x2 + w2 && y1 >= y2 && y1 <= y2 + h2 && y1 + h1 >= y2 + h2) ? true
                : (x1 >= x2 && x1 <= x2 + w2 && x1 + w1 - 5 >= x2 + w2 && y1 >= y2 && y1 <= y2 + h2 && y1 + h1 <= y2 + h2) ? true
                : (x1 <= x2 && x1 + w1 - 5 >= x2 && x1 + w1 - 5 <= x2 + w2 && y1 >= y2 && y1 <= y2 + h2 && y1 + h1 <= y2 + h2) ? true
                : (x1 > x2 && x1 < x2 + w2 && x1 + w1 - 5 < x2 + w2 && y1 >= y2 && y1 <= y2 + h2 && y1 + h1 <= y2 + h2) ? true
                : (x1 <= x2 && x1 + w1 - 5 >= x2 && x1 + w1 - 5 >= x2 + w2 && y1 <= y2 && y1 + h1 >= y2 && y1 + h1 >= y2 + h2) ? true
                : (x1 <= x2 && x1 + w1 - 5 >= x2 && x1 + w1 - 5 <= x2 + w2 && y1 <= y2 && y1 + h1 >= y2 && y1 + h1 >= y2 + h2) ? true
                : (x1 <= x2 && x1 + w1 - 5 >= x2 && x1 + w1 - 5 >= x2 + w2 && y1 <= y2 && y1 + h1 >= y2 && y1 + h1 <= y2 + h2) ? true
                : (x1 <= x2 && x1 + w1 - 5 >= x2 && x1 + w1 - 5 <= x2 + w2 && y1 <= y2 && y1 + h1 >= y2 && y1 + h1 >= y2 + h2) ? true
                : (x1 >= x2 && x1 <= x2 + w2 && x1 + w1 - 5 >= x2 + w2 && y1 <= y2 && y1 + h1 >= y2 && y1 + h1 >= y2 + h2) ? true
                : false;
        return result;
    }

    /**
     * Each call is one frame. It starts the music, feeds the shared timer, clears the screen, then
     * runs the branch for the current state. Gameplay moves the items before drawing the players,
     * so a jump started by a key press is tested against items one frame later.
     */
    public final void paint(Graphics g) {
        if (!paused) {

            // Calls start on every frame while sound is on. Any exception from the player is
            // swallowed, so a failing player never stops the frame.
            if (midlet.soundOff == 0) {
                try {
                    midlet.player.start();
                } catch (Exception e) {
                }
            }

            tick = (tick < 1000) ? tick + 1 : 0;
            if (tick % 10 == 0) {
                midlet.timer.ticks++;
            }

            // Clears a fixed 250×250 square at the origin, whatever the screen size. The gameplay
            // sky bands then cover the width from y=21 downward.
            g.setColor(0x000000);
            g.fillRect(0, 0, 250, 250);

            switch (state) {
                case 0:
                    // Main gameplay state
                    frameCounter++;
                    // At one decrement per 10 frames, timeLeft goes from 99 to 0 in 990 frames.
                    // The check further down ends the round on the frame it reaches 0.
                    if (frameCounter % 10 == 0) {
                        timeLeft--;
                    }

                    // Sky shift animation
                    if (frameCounter % 10 == 0) {
                        // skyShift moves one step per 10 frames. The bounds below turn it round at
                        // 450 and at 0. In a 990-frame round it rises only to about 99, so the sky
                        // darkens slightly and never turns back.
                        skyShift += skyStep;
                    }

                    if (skyShift >= 450) {
                        skyStep = -1;
                    } else if (skyShift <= 0) {
                        skyStep = 1;
                    }

                    // Draw sky background with gradient
                    for (int i = 0; i < 155; i++) {
                        // Each of the 155 bands gets a colour that brightens downward and dims as
                        // skyShift grows. With skyShift 0, band 0 is (100,170,225) and band 149 is
                        // (249,219,254). At band 150 blue reaches 255.
                        int red = 100 + i - skyShift / 6;
                        int green = 170 + i / 3 - skyShift / 3;
                        int blue = 225 + i / 5 - skyShift / 2;

                        // If any channel leaves the open range 1..254, the colour is not changed
                        // and the band repeats the last accepted colour. With skyShift 0, bands
                        // 150 to 154 reuse band 149's colour. If band 0 itself fails, it stays the
                        // black set for the clear.
                        if (red > 0 && red < 255 && green > 0 && green < 255 && blue > 0 && blue < 255) {
                            g.setColor(red, green, blue);
                        }

                        // Each band covers two rows, 2i+21 and 2i+22, so the 155 bands run from
                        // y=21 to y=330.
                        g.drawLine(0, i * 2 + 22 - 1, screenWidth, i * 2 + 22 - 1);
                        g.drawLine(0, i * 2 + 22, screenWidth, i * 2 + 22);
                    }

                    // Draw level-specific backgrounds and buildings
                    switch (level) {
                        // Anchor 20 is TOP|LEFT, 36 is BOTTOM|LEFT, 33 is BOTTOM|HCENTER, 17 is
                        // TOP|HCENTER and 24 is TOP|RIGHT. The road images hang their bottom edge
                        // on the given y.
                        case 1:
                            g.drawImage(farBackground, 0, 215, 20);
                            g.drawImage(nearBackground, screenWidth / 2, 114, 20);
                            // Each building is drawn twice, one screen width apart, so when
                            // buildingScroll wraps back to 0 the second copy sits exactly where
                            // the first had been and the skyline appears endless.
                            for (int i = 0; i < level1BuildingX.length; i++) {
                                g.drawImage(buildingImages[i], level1BuildingX[i] - buildingScroll,
                                    level1BuildingY[i], 20);
                                g.drawImage(buildingImages[i], level1BuildingX[i] + screenWidth - buildingScroll,
                                    level1BuildingY[i], 20);
                            }
                            // The scroll steps are changed after drawing, so this frame showed the
                            // old offset. The road moves twice as fast as the buildings, which
                            // gives the depth effect.
                            buildingScroll = (buildingScroll < screenWidth) ? buildingScroll + 1 : 0;
                            g.drawImage(roadImage, 0 - roadScroll, 279, 36);
                            g.drawImage(roadImage, 0 - roadScroll + screenWidth, 279, 36);
                            roadScroll = (roadScroll < screenWidth) ? roadScroll + 2 : 0;
                            break;
                        case 2:
                            g.drawImage(farBackground, 0, 116, 20);
                            for (int i = 0; i < level2BuildingX.length; i++) {
                                g.drawImage(buildingImages[i], level2BuildingX[i] - buildingScroll,
                                    level2BuildingY[i], 20);
                                g.drawImage(buildingImages[i], level2BuildingX[i] + screenWidth - buildingScroll,
                                    level2BuildingY[i], 20);
                            }
                            buildingScroll = (buildingScroll < screenWidth) ? buildingScroll + 1 : 0;
                            g.drawImage(roadImage, 0 - roadScroll, 291, 36);
                            g.drawImage(roadImage, 0 - roadScroll + screenWidth, 291, 36);
                            roadScroll = (roadScroll < screenWidth) ? roadScroll + 2 : 0;
                            break;
                        case 3:
                            g.drawImage(farBackground, 0, 244, 20);
                            for (int i = 0; i < level3BuildingX.length; i++) {
                                g.drawImage(buildingImages[i], level3BuildingX[i] - buildingScroll,
                                    level3BuildingY[i], 20);
                                g.drawImage(buildingImages[i], level3BuildingX[i] + screenWidth - buildingScroll,
                                    level3BuildingY[i], 20);
                            }
                            buildingScroll = (buildingScroll < screenWidth) ? buildingScroll + 1 : 0;
                            g.drawImage(roadImage, 0 - roadScroll, 280, 36);
                            g.drawImage(roadImage, 0 - roadScroll + screenWidth, 280, 36);
                            roadScroll = (roadScroll < screenWidth) ? roadScroll + 2 : 0;
                            break;
                        // Level 4 draws two fixed layers, then a third image tiled and scrolled at
                        // building speed, before its buildings.
                        case 4:
                            g.drawImage(farBackground, 0, 142, 20);
                            g.drawImage(nearBackground, 0, 217, 20);
                            g.drawImage(waterImage, 0 - buildingScroll, 224, 20);
                            g.drawImage(waterImage, 0 - buildingScroll + screenWidth, 224, 20);
                            for (int i = 0; i < level4BuildingX.length; i++) {
                                g.drawImage(buildingImages[i], level4BuildingX[i] - buildingScroll,
                                    level4BuildingY[i], 20);
                                g.drawImage(buildingImages[i], level4BuildingX[i] + screenWidth - buildingScroll,
                                    level4BuildingY[i], 20);
                            }
                            buildingScroll = (buildingScroll < screenWidth) ? buildingScroll + 1 : 0;
                            g.drawImage(roadImage, 0 - roadScroll, 279, 36);
                            g.drawImage(roadImage, 0 - roadScroll + screenWidth, 279, 36);
                            roadScroll = (roadScroll < screenWidth) ? roadScroll + 2 : 0;
                            break;
                    }

                    // Move and draw the three items scrolling from right to left
                    for (int i = 0; i < itemType.length; i++) {
                        // A slot in state 0 is drawn as a gift and tested for catches. States 1
                        // and 2 show the gained or lost value at the same spot. All three states
                        // keep scrolling until the slot is reused.
                        switch (itemState[i]) {
                            case 0:
                                switch (itemType[i]) {
                                    // A slot with no type gets one here and draws nothing this
                                    // frame. Right after resetGame all three slots are typed on
                                    // the first frame; slots 1 and 2 still sit at itemX 500, far
                                    // to the right, until the spawn chain places them.
                                    case 0:
                                        // nextInt may be negative, so % 20 gives -19..19 and abs
                                        // maps it to 0..19. The type is therefore 1..20 and the
                                        // height 100..149.
                                        itemType[i] = 1 + Math.abs(random.nextInt() % 20);
                                        itemY[i] = (100 + Math.abs(random.nextInt() % 50));
                                        break;
                                    // Every type follows one rule: odd types credit the girl and
                                    // debit the boy, even types do the reverse, and the amount is
                                    // (type+1)/2. Type 1 is worth 1 and type 20 is worth 10. A
                                    // gain sets itemState 1 and a loss sets itemState 2, so each
                                    // item scores at most once.
                                    case 1:
                                        g.drawImage(giftImagesBoy[0], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        // The players are drawn with a bottom-centre anchor, so
                                        // their top-left corner is the icon X minus half the width
                                        // and the icon Y minus the height. Both tests use frame
                                        // 6's size, whatever frame is on screen.
                                        girlCatch1 = overlapsAbove(girlImages[6], giftImagesBoy[0],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch1 = overlapsBelow(boyImages[6], giftImagesBoy[0],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        // The girl is tested before the boy. If both touch the
                                        // item in the same frame, both scores change and itemState
                                        // ends with the boy's outcome.
                                        if (girlCatch1) {
                                            girlScore++;
                                            itemState[i] = 1;
                                        }
                                        if (boyCatch1) {
                                            sonScore--;
                                            itemState[i] = 2;
                                        }
                                        break;
                                    case 2:
                                        g.drawImage(giftImagesGirl[0], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch2 = overlapsAbove(girlImages[6], giftImagesGirl[0],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch2 = overlapsBelow(boyImages[6], giftImagesGirl[0],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch2) {
                                            girlScore--;
                                            itemState[i] = 2;
                                        }
                                        if (boyCatch2) {
                                            sonScore++;
                                            itemState[i] = 1;
                                        }
                                        break;
                                    case 3:
                                        g.drawImage(giftImagesBoy[1], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch3 = overlapsAbove(girlImages[6], giftImagesBoy[1],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch3 = overlapsBelow(boyImages[6], giftImagesBoy[1],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch3) {
                                            girlScore += 2;
                                            itemState[i] = 1;
                                        }
                                        if (boyCatch3) {
                                            sonScore -= 2;
                                            itemState[i] = 2;
                                        }
                                        break;
                                    case 4:
                                        g.drawImage(giftImagesGirl[1], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch4 = overlapsAbove(girlImages[6], giftImagesGirl[1],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch4 = overlapsBelow(boyImages[6], giftImagesGirl[1],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch4) {
                                            girlScore -= 2;
                                            itemState[i] = 2;
                                        }
                                        if (boyCatch4) {
                                            sonScore += 2;
                                            itemState[i] = 1;
                                        }
                                        break;
                                    case 5:
                                        g.drawImage(giftImagesBoy[2], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch5 = overlapsAbove(girlImages[6], giftImagesBoy[2],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch5 = overlapsBelow(boyImages[6], giftImagesBoy[2],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch5) {
                                            girlScore += 3;
                                            itemState[i] = 1;
                                        }
                                        if (boyCatch5) {
                                            sonScore -= 3;
                                            itemState[i] = 2;
                                        }
                                        break;
                                    case 6:
                                        g.drawImage(giftImagesGirl[2], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch6 = overlapsAbove(girlImages[6], giftImagesGirl[2],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch6 = overlapsBelow(boyImages[6], giftImagesGirl[2],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch6) {
                                            girlScore -= 3;
                                            itemState[i] = 2;
                                        }
                                        if (boyCatch6) {
                                            sonScore += 3;
                                            itemState[i] = 1;
                                        }
                                        break;
                                    case 7:
                                        g.drawImage(giftImagesBoy[3], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch7 = overlapsAbove(girlImages[6], giftImagesBoy[3],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch7 = overlapsBelow(boyImages[6], giftImagesBoy[3],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch7) {
                                            girlScore += 4;
                                            itemState[i] = 1;
                                        }
                                        if (boyCatch7) {
                                            sonScore -= 4;
                                            itemState[i] = 2;
                                        }
                                        break;
                                    case 8:
                                        g.drawImage(giftImagesGirl[3], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch8 = overlapsAbove(girlImages[6], giftImagesGirl[3],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch8 = overlapsBelow(boyImages[6], giftImagesGirl[3],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch8) {
                                            girlScore -= 4;
                                            itemState[i] = 2;
                                        }
                                        if (boyCatch8) {
                                            sonScore += 4;
                                            itemState[i] = 1;
                                        }
                                        break;
                                    case 9:
                                        g.drawImage(giftImagesBoy[4], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch9 = overlapsAbove(girlImages[6], giftImagesBoy[4],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch9 = overlapsBelow(boyImages[6], giftImagesBoy[4],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch9) {
                                            girlScore += 5;
                                            itemState[i] = 1;
                                        }
                                        if (boyCatch9) {
                                            sonScore -= 5;
                                            itemState[i] = 2;
                                        }
                                        break;
                                    case 10:
                                        g.drawImage(giftImagesGirl[4], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch10 = overlapsAbove(girlImages[6], giftImagesGirl[4],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch10 = overlapsBelow(boyImages[6], giftImagesGirl[4],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch10) {
                                            girlScore -= 5;
                                            itemState[i] = 2;
                                        }
                                        if (boyCatch10) {
                                            sonScore += 5;
                                            itemState[i] = 1;
                                        }
                                        break;
                                    case 11:
                                        g.drawImage(giftImagesBoy[5], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch11 = overlapsAbove(girlImages[6], giftImagesBoy[5],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch11 = overlapsBelow(boyImages[6], giftImagesBoy[5],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch11) {
                                            girlScore += 6;
                                            itemState[i] = 1;
                                        }
                                        if (boyCatch11) {
                                            sonScore -= 6;
                                            itemState[i] = 2;
                                        }
                                        break;
                                    case 12:
                                        g.drawImage(giftImagesGirl[5], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch12 = overlapsAbove(girlImages[6], giftImagesGirl[5],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch12 = overlapsBelow(boyImages[6], giftImagesGirl[5],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch12) {
                                            girlScore -= 6;
                                            itemState[i] = 2;
                                        }
                                        if (boyCatch12) {
                                            sonScore += 6;
                                            itemState[i] = 1;
                                        }
                                        break;
                                    case 13:
                                        g.drawImage(giftImagesBoy[6], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch13 = overlapsAbove(girlImages[6], giftImagesBoy[6],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch13 = overlapsBelow(boyImages[6], giftImagesBoy[6],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch13) {
                                            girlScore += 7;
                                            itemState[i] = 1;
                                        }
                                        if (boyCatch13) {
                                            sonScore -= 7;
                                            itemState[i] = 2;
                                        }
                                        break;
                                    case 14:
                                        g.drawImage(giftImagesGirl[6], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch14 = overlapsAbove(girlImages[6], giftImagesGirl[6],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch14 = overlapsBelow(boyImages[6], giftImagesGirl[6],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch14) {
                                            girlScore -= 7;
                                            itemState[i] = 2;
                                        }
                                        if (boyCatch14) {
                                            sonScore += 7;
                                            itemState[i] = 1;
                                        }
                                        break;
                                    case 15:
                                        g.drawImage(giftImagesBoy[7], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch15 = overlapsAbove(girlImages[6], giftImagesBoy[7],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch15 = overlapsBelow(boyImages[6], giftImagesBoy[7],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch15) {
                                            girlScore += 8;
                                            itemState[i] = 1;
                                        }
                                        if (boyCatch15) {
                                            sonScore -= 8;
                                            itemState[i] = 2;
                                        }
                                        break;
                                    case 16:
                                        g.drawImage(giftImagesGirl[7], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch16 = overlapsAbove(girlImages[6], giftImagesGirl[7],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch16 = overlapsBelow(boyImages[6], giftImagesGirl[7],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch16) {
                                            girlScore -= 8;
                                            itemState[i] = 2;
                                        }
                                        if (boyCatch16) {
                                            sonScore += 8;
                                            itemState[i] = 1;
                                        }
                                        break;
                                    case 17:
                                        g.drawImage(giftImagesBoy[8], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch17 = overlapsAbove(girlImages[6], giftImagesBoy[8],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch17 = overlapsBelow(boyImages[6], giftImagesBoy[8],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch17) {
                                            girlScore += 9;
                                            itemState[i] = 1;
                                        }
                                        if (boyCatch17) {
                                            sonScore -= 9;
                                            itemState[i] = 2;
                                        }
                                        break;
                                    case 18:
                                        g.drawImage(giftImagesGirl[8], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch18 = overlapsAbove(girlImages[6], giftImagesGirl[8],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch18 = overlapsBelow(boyImages[6], giftImagesGirl[8],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch18) {
                                            girlScore -= 9;
                                            itemState[i] = 2;
                                        }
                                        if (boyCatch18) {
                                            sonScore += 9;
                                            itemState[i] = 1;
                                        }
                                        break;
                                    case 19:
                                        g.drawImage(giftImagesBoy[9], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch19 = overlapsAbove(girlImages[6], giftImagesBoy[9],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch19 = overlapsBelow(boyImages[6], giftImagesBoy[9],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch19) {
                                            girlScore += 10;
                                            itemState[i] = 1;
                                        }
                                        if (boyCatch19) {
                                            sonScore -= 10;
                                            itemState[i] = 2;
                                        }
                                        break;
                                    case 20:
                                        g.drawImage(giftImagesGirl[9], itemX[i] + screenWidth - itemOffset[i],
                                            itemY[i], 20);
                                        girlCatch20 = overlapsAbove(girlImages[6], giftImagesGirl[9],
                                            iconX[0] - (girlImages[6].getWidth() / 2), iconY[0] - girlImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        boyCatch20 = overlapsBelow(boyImages[6], giftImagesGirl[9],
                                            iconX[1] - (boyImages[6].getWidth() / 2), iconY[1] - boyImages[6].getHeight(),
                                            itemX[i] + screenWidth - itemOffset[i], itemY[i]);
                                        if (girlCatch20) {
                                            girlScore -= 10;
                                            itemState[i] = 2;
                                        }
                                        if (boyCatch20) {
                                            sonScore += 10;
                                            itemState[i] = 1;
                                        }
                                        break;
                                }
                                break;
                            // The popup shows (type+1)/2 with its bottom-left corner at the item's
                            // top-left. Values 1 to 9 use one digit image.
                            case 1:
                                switch (itemType[i]) {
                                    case 1:
                                    case 2:
                                        g.drawImage(digitImages[1], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        break;
                                    case 3:
                                    case 4:
                                        g.drawImage(digitImages[2], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        break;
                                    case 5:
                                    case 6:
                                        g.drawImage(digitImages[3], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        break;
                                    case 7:
                                    case 8:
                                        g.drawImage(digitImages[4], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        break;
                                    case 9:
                                    case 10:
                                        g.drawImage(digitImages[5], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        break;
                                    case 11:
                                    case 12:
                                        g.drawImage(digitImages[6], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        break;
                                    case 13:
                                    case 14:
                                        g.drawImage(digitImages[7], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        break;
                                    case 15:
                                    case 16:
                                        g.drawImage(digitImages[8], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        break;
                                    case 17:
                                    case 18:
                                        g.drawImage(digitImages[9], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        break;
                                    case 19:
                                    case 20:
                                        // Value 10 has no single digit image, so a 1 is drawn and
                                        // a 0 is placed right after it, offset by the width of the
                                        // 1.
                                        g.drawImage(digitImages[1], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        g.drawImage(digitImages[0], itemX[i] + screenWidth - itemOffset[i] + digitImages[1].getWidth(), itemY[i], 36);
                                        break;
                                }
                                break;
                            // A loss draws the same value with the minus image placed one digit
                            // width to the left of the number.
                            case 2:
                                switch (itemType[i]) {
                                    case 1:
                                    case 2:
                                        g.drawImage(digitImages[1], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        g.drawImage(minusImage, itemX[i] + screenWidth - itemOffset[i] - digitImages[1].getWidth(), itemY[i], 36);
                                        break;
                                    case 3:
                                    case 4:
                                        g.drawImage(digitImages[2], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        g.drawImage(minusImage, itemX[i] + screenWidth - itemOffset[i] - digitImages[2].getWidth(), itemY[i], 36);
                                        break;
                                    case 5:
                                    case 6:
                                        g.drawImage(digitImages[3], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        g.drawImage(minusImage, itemX[i] + screenWidth - itemOffset[i] - digitImages[3].getWidth(), itemY[i], 36);
                                        break;
                                    case 7:
                                    case 8:
                                        g.drawImage(digitImages[4], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        g.drawImage(minusImage, itemX[i] + screenWidth - itemOffset[i] - digitImages[4].getWidth(), itemY[i], 36);
                                        break;
                                    case 9:
                                    case 10:
                                        g.drawImage(digitImages[5], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        g.drawImage(minusImage, itemX[i] + screenWidth - itemOffset[i] - digitImages[5].getWidth(), itemY[i], 36);
                                        break;
                                    case 11:
                                    case 12:
                                        g.drawImage(digitImages[6], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        g.drawImage(minusImage, itemX[i] + screenWidth - itemOffset[i] - digitImages[6].getWidth(), itemY[i], 36);
                                        break;
                                    case 13:
                                    case 14:
                                        g.drawImage(digitImages[7], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        g.drawImage(minusImage, itemX[i] + screenWidth - itemOffset[i] - digitImages[7].getWidth(), itemY[i], 36);
                                        break;
                                    case 15:
                                    case 16:
                                        g.drawImage(digitImages[8], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        g.drawImage(minusImage, itemX[i] + screenWidth - itemOffset[i] - digitImages[8].getWidth(), itemY[i], 36);
                                        break;
                                    case 17:
                                    case 18:
                                        g.drawImage(digitImages[9], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        g.drawImage(minusImage, itemX[i] + screenWidth - itemOffset[i] - digitImages[9].getWidth(), itemY[i], 36);
                                        break;
                                    case 19:
                                    case 20:
                                        g.drawImage(digitImages[1], itemX[i] + screenWidth - itemOffset[i], itemY[i], 36);
                                        g.drawImage(digitImages[0], itemX[i] + screenWidth - itemOffset[i] + digitImages[1].getWidth(), itemY[i], 36);
                                        g.drawImage(minusImage, itemX[i] + screenWidth - itemOffset[i] - digitImages[1].getWidth(), itemY[i], 36);
                                        break;
                                }
                                break;
                        }

                        // Every slot moves by the same amount each frame whatever its state: 2
                        // pixels on level 1, 4 on level 2 and 8 on levels 3 and 4. resetGame
                        // zeroes all three offsets together, so they stay equal throughout a
                        // round.
                        switch (level) {
                            case 1:
                                itemOffset[i] += 2;
                                break;
                            case 2:
                                itemOffset[i] += 4;
                                break;
                            case 3:
                            case 4:
                                itemOffset[i] += 8;
                                break;
                        }

                        // The test needs exact equality. It works because 144 and the step sizes
                        // 2, 4 and 8 divide evenly. With a 240-pixel screen, slot 0 starts at
                        // x=272 and hits x=120 when its offset is 152, which is frame 76 on level
                        // 1.
                        if (itemX[i] + screenWidth - itemOffset[i] == screenWidth / 2) {
                            // Slots spawn in a ring, 0 then 1 then 2 then back to 0. The new slot
                            // is retyped, made catchable again and given a new height.
                            if (i < 2) {
                                itemType[i + 1] = 1 + Math.abs(random.nextInt() % 20);
                                itemState[i + 1] = 0;
                                itemY[i + 1] = (100 + Math.abs(random.nextInt() % 50));
                                // The offsets are equal, so adding 144 to itemX puts the new item
                                // 144 pixels right of the centre. Continuing the example, slot 1
                                // appears at x=264 and reaches the centre 72 frames later on level
                                // 1.
                                itemX[i + 1] = itemX[i] + 144;
                            } else {
                                itemType[0] = 1 + Math.abs(random.nextInt() % 20);
                                itemState[0] = 0;
                                itemY[0] = (100 + Math.abs(random.nextInt() % 50));
                                itemX[0] = itemX[i] + 144;
                            }
                        }
                    }

                    // Level 3 skips the walk cycle. Its loader resets manFrame to 0, so the
                    // level-specific standing image stays on screen.
                    if (level != 3) {
                        manFrame = (manFrame < 5) ? manFrame + 1 : 0;
                    }

                    // Bus animation logic
                    switch (busState) {
                        // The bus timing runs on every level, but only level 4 draws it. Because
                        // frameCounter is raised before this check, the first departure comes at
                        // frame 50.
                        case 0:
                            if (frameCounter % 50 == 0) {
                                busState = 2;
                            }
                            break;
                        case 2:
                            // The bus starts two screen widths to the right and moves 8 pixels per
                            // frame until it passes one width to the left. On a 240 screen it goes
                            // from 480 to -248, about 91 moves.
                            busX = screenWidth + screenWidth;
                            busState = 4;
                            break;
                        case 4:
                            if (busX >= -1 * screenWidth) {
                                busX -= 8;
                            } else {
                                busState = 0;
                            }
                            if (level == 4) {
                                g.drawImage(vehicleImages[0], busX, 265, 33);
                            }
                            break;
                    }

                    // Draw player icons and handle girl/boy movement
                    for (int i = 0; i < jumpState.length; i++) {
                        // A standing player shows a label and the current walk frame. Rising and
                        // falling show frame 6 without a label. Keys only start a jump from state
                        // 0, so a jump always runs to the end.
                        switch (jumpState[i]) {
                            case 0:
                                switch (i) {
                                    case 0:
                                        g.drawImage(labelImages[0], iconX[i], 180, 33);
                                        g.drawImage(girlImages[manFrame], iconX[i], iconY[i], 33);
                                        break;
                                    case 1:
                                        g.drawImage(labelImages[1], iconX[i], 180, 33);
                                        g.drawImage(boyImages[manFrame], iconX[i], iconY[i], 33);
                                        break;
                                }
                                break;
                            case 1:
                                // Starting at 270, the player rises 8 per frame through 262 … 174
                                // to 166. Because 166 is no longer above 172, the next frame snaps
                                // to 170 and starts the fall. On level 3, starting at 260, the
                                // rise ends at 172 and then snaps to 170.
                                if (iconY[i] > 172) {
                                    iconY[i] -= 8;
                                } else {
                                    iconY[i] = 170;
                                    jumpState[i] = 2;
                                }
                                switch (i) {
                                    case 0:
                                        g.drawImage(girlImages[6], iconX[i], iconY[i], 33);
                                        break;
                                    case 1:
                                        g.drawImage(boyImages[6], iconX[i], iconY[i], 33);
                                        break;
                                }
                                break;
                            case 2:
                                // On level 3 the fall goes 180 … 250 in steps of 10 and then snaps
                                // to 260, the level 3 standing height that resetIcons set.
                                if (level == 3) {
                                    if (iconY[i] < 250) {
                                        iconY[i] += 10;
                                    } else {
                                        iconY[i] = 260;
                                        jumpState[i] = 0;
                                    }
                                } else if (iconY[i] < 260) {
                                    iconY[i] += 10;
                                } else {
                                    iconY[i] = 270;
                                    jumpState[i] = 0;
                                }
                                switch (i) {
                                    case 0:
                                        g.drawImage(girlImages[6], iconX[i], iconY[i], 33);
                                        break;
                                    case 1:
                                        g.drawImage(boyImages[6], iconX[i], iconY[i], 33);
                                        break;
                                }
                                break;
                        }
                    }

                    // Level-specific overlays and animations
                    switch (level) {
                        // Level 3 draws its extras after the players, so these layers cover them.
                        // The figure switches picture every 5 frames, using a counter that cycles
                        // 0 to 9.
                        case 3:
                            figureFrame++;
                            if (figureFrame == 10) {
                                figureFrame = 0;
                            }
                            if (figureFrame < 5) {
                                g.drawImage(vehicleImages[1], 126, 196, 24);
                            } else {
                                g.drawImage(vehicleImages[0], 126, 196, 24);
                            }
                            // The water is skipped on every third frame, which makes it flicker.
                            if (frameCounter % 3 != 0) {
                                g.drawImage(waterImage, 0, 269, 20);
                            }
                            // nearBackground is drawn last on level 3, in front of the players.
                            g.drawImage(nearBackground, 0, 225, 20);
                            break;
                    }

                    // Draw top panel (info bar) - always drawn
                    g.setColor(0xFF667B);
                    // The top bar and bottom band are drawn after all scenery and players, so they
                    // always cover anything that scrolls or jumps into those rows.
                    g.fillRect(0, 0, screenWidth, 22);
                    g.drawImage(panelImage, screenWidth / 2, 0, 17);

                    // Draw bottom panel - always drawn
                    g.fillRect(0, 278, screenWidth, 62);

                    // Display scores and time
                    sonScore = sonScore < 0 ? 0 : sonScore;
                    girlScore = girlScore < 0 ? 0 : girlScore;

                    TextDrawer.drawText(g, "O'g'il:" + sonScore, 30, 4, 0);
                    TextDrawer.drawText(g, "Qiz:" + girlScore, 30, 13, 0);
                    TextDrawer.drawText(g, "Vaqt:" + timeLeft, 120, 8, 0);

                    // Handle time expiration
                    if (timeLeft <= 0) {
                        // Switching to the result screen and computing the score happen in the
                        // same frame, so the first result frame already has a final targetPercent.
                        state = 1;
                        computeScore();
                    }
                    break;

                // The result screen keeps the gameplay scores frozen and counts shownPercent up
                // toward targetPercent, filling the heart as it goes.
                case 1:
                    // Result screen showing final scores and compatibility
                    frameCounter++;
                    g.setColor(0xFF667B);
                    g.fillRect(0, 0, midlet.width, 320);
                    g.setColor(0xC80000);
                    g.fillRect(0, 0, midlet.width, 15);

                    TextDrawer.drawText(g, "Yo'l achkosi", screenWidth / 2, 5, 20);
                    TextDrawer.drawText(g, "O'g'il achkosi:" + sonScore, screenWidth / 2, 25, 20);
                    TextDrawer.drawText(g, "Qiz achkosi:" + girlScore, screenWidth / 2, 40, 20);
                    TextDrawer.drawText(g, "Jami achko:" + totalScore, screenWidth / 2, 55, 20);
                    TextDrawer.drawText(g, "Compatibility chart", screenWidth / 2, 75, 20);

                    // Draw the full heart
                    g.drawImage(heartFullImage, screenWidth / 2, 90, 17);

                    // Draw the second heart clipped according to the shown percentage
                    g.setClip(0, 0, screenWidth, 90 + (90 - (shownPercent * 90 / 100)));
                    g.drawImage(heartHalfImage, screenWidth / 2, 90, 17);

                    // Reset clipping region to full screen
                    g.setClip(0, 0, screenWidth, this.screenHeight);

                    // While the count is running, the method returns early, so the footer appears
                    // only after the final value is reached. The fire key is also ignored until
                    // then.
                    if (shownPercent < targetPercent) {
                        TextDrawer.drawText(g, shownPercent + "%", screenWidth / 2, 185, 20);
                        shownPercent++;
                        return;
                    }
                    // Once the count has finished, the percentage is drawn on even frames only, so
                    // it blinks.
                    if (frameCounter % 2 == 0) {
                        TextDrawer.drawText(g, shownPercent + "%", screenWidth / 2, 185, 20);
                    }
                    g.drawImage(midlet.gameCanvas.footerImage, midlet.width / 2, midlet.height - 4, 33);
                    break;

                case 2:
                    // Instructions screen - shows gameplay directions overlaid on gameplay background
                    // Draw sky background with gradient
                    for (int i = 0; i < 155; i++) {
                        int red = 100 + i - skyShift / 6;
                        int green = 170 + i / 3 - skyShift / 3;
                        int blue = 225 + i / 5 - skyShift / 2;

                        if (red > 0 && red < 255 && green > 0 && green < 255 && blue > 0 && blue < 255) {
                            g.setColor(red, green, blue);
                        }

                        g.drawLine(0, i * 2 + 22 - 1, screenWidth, i * 2 + 22 - 1);
                        g.drawLine(0, i * 2 + 22, screenWidth, i * 2 + 22);
                    }

                    // Draw background
                    g.drawImage(farBackground, 0, 215, 20);
                    // The instructions screen draws the level-specific images with level 1's fixed
                    // layout and no scrolling, behind a panel that slides up from the bottom of
                    // the screen.
                    g.drawImage(nearBackground, screenWidth / 2, 114, 20);
                    for (int i = 0; i < level1BuildingX.length; i++) {
                        g.drawImage(buildingImages[i], level1BuildingX[i], level1BuildingY[i], 20);
                    }
                    g.drawImage(roadImage, 0, 279, 36);
                    g.drawImage(girlImages[0], iconX[0], iconY[0], 33);
                    g.drawImage(boyImages[0], iconX[1], iconY[1], 33);

                    // Draw top panel
                    g.setColor(0xFF667B);
                    g.fillRect(0, 0, screenWidth, 22);
                    g.drawImage(panelImage, screenWidth / 2, 0, 17);

                    // Draw bottom panel
                    g.fillRect(0, 278, screenWidth, 62);


                    TextDrawer.drawText(g, "O'g'il:" + sonScore, 30, 4, 0);
                    TextDrawer.drawText(g, "Qiz:" + girlScore, 30, 13, 0);
                    TextDrawer.drawText(g, "Vaqt:" + timeLeft, 120, 8, 0);
                    // A new array is assigned to the shared gameCanvas textLines on every frame.
                    // drawPagedList then reads it, together with a y that follows the panel's top
                    // edge.
                    midlet.gameCanvas.textLines = new String[]{
                            "Siz hozir tepadagi",
                            "Anjomlarni qiz bolanikini",
                            "Qiz bolaga,o'g'il bolanikini",
                            "O'g'il bolaga terasiz.",
                            "",
                            "",
                            "",
                            ""
                    };

                    // Draw instruction panel with animation
                    g.setColor(0xFF667B);
                    // The panel's top edge is screenHeight minus panelHeight. Red side bars 104
                    // pixels tall and 4-pixel bars above and below frame the text.
                    g.fillRect(0, this.screenHeight - panelHeight, screenWidth, this.screenHeight);
                    g.setColor(0xC80000);
                    g.fillRect(0, this.screenHeight - panelHeight, 4, 104);
                    g.fillRect(screenWidth - 4, this.screenHeight - panelHeight, 4, 104);
                    g.fillRect(0, this.screenHeight - panelHeight - 4, screenWidth, 4);
                    g.fillRect(0, this.screenHeight - panelHeight + 104, screenWidth, 4);
                    midlet.gameCanvas.drawPagedList(g, midlet.gameCanvas.textLines, 0 - panelHeight + this.screenHeight + 5, 8);

                    // The panel rises 4 pixels per frame until it reaches 108 (27 frames). It then
                    // holds while panelState counts from 1 to 10 and shrinks back to 0. Hitting 0
                    // hands over to gameplay and returns at once, so no further steps run in that
                    // frame.
                    switch (panelState) {
                        case 0:
                            if (panelHeight < 108) {
                                panelHeight += 4;
                            } else {
                                panelState++;
                            }
                            break;
                        case 10:
                            if (panelHeight > 0) {
                                panelHeight -= 4;
                            } else {
                                state = 0;
                                return;
                            }
                            break;
                    }
                    // On the frame that case 0 sets panelState to 1, this line raises it to 2
                    // straight away. The hold therefore lasts 8 more frames before the shrinking
                    // starts.
                    if (panelState >= 1 && panelState < 10) {
                        panelState++;
                    }
                    break;

                case 3:
                    // Gift list screen - shows available gifts for boy and girl
                    g.setColor(0xFF667B);
                    g.fillRect(0, 0, midlet.width, 320);

                    // pageIndex belongs to gameCanvas and is limited to 0..3 by keyPressed. Pages
                    // 0 and 1 list the boy's gifts and pages 2 and 3 the girl's.
                    switch (midlet.gameCanvas.pageIndex) {
                        case 0:
                            // Boy's gift list (part 1)
                            g.setColor(0x0000FF);
                            g.fillRect(0, 0, midlet.width, 30);
                            TextDrawer.drawText(g, "O'g'il bola anjomlari", midlet.width / 2, 10, 20, 0, TextDrawer.outlineColor);

                            // Entries 1 to 9 show the image with the same index, and entry 10
                            // shows index 0, matching the item types whose value is 10.
                            TextDrawer.drawText(g, "1. Segarita", 10, 60, 0);
                            TextDrawer.drawText(g, "2. Uzuk", 10, 100, 0);
                            TextDrawer.drawText(g, "3. Sumka", 10, 140, 0);
                            TextDrawer.drawText(g, "4. Telefon", 10, 180, 0);
                            TextDrawer.drawText(g, "5. Fotoapparat", 10, 220, 0);

                            g.drawImage(giftImagesBoy[1], screenWidth - 10, 60, 24);
                            g.drawImage(giftImagesBoy[2], screenWidth - 10, 100, 24);
                            g.drawImage(giftImagesBoy[3], screenWidth - 10, 140, 24);
                            g.drawImage(giftImagesBoy[4], screenWidth - 10, 180, 24);
                            g.drawImage(giftImagesBoy[5], screenWidth - 10, 220, 24);

                            // The "}" marker appears where a next page exists (keypad 8) and "{"
                            // where a previous one exists (keypad 2). The last page shows the
                            // footer instead of "}".
                            TextDrawer.drawText(g, "}", midlet.width / 2, midlet.height - 25, 20);
                            break;

                        case 1:
                            // Boy's gift list (part 2)
                            g.setColor(0x0000FF);
                            g.fillRect(0, 0, midlet.width, 30);
                            TextDrawer.drawText(g, "O'g'il bola anjomlari", midlet.width / 2, 10, 20, 0, TextDrawer.outlineColor);

                            TextDrawer.drawText(g, "6. Shampun", 10, 60, 0);
                            TextDrawer.drawText(g, "7. Chaqmoq tosh", 10, 100, 0);
                            TextDrawer.drawText(g, "8. Tennis raketkasi", 10, 140, 0);
                            TextDrawer.drawText(g, "9.\tNarsa", 10, 180, 0);
                            TextDrawer.drawText(g, "10. Durbin", 10, 220, 0);

                            g.drawImage(giftImagesBoy[6], screenWidth - 10, 60, 24);
                            g.drawImage(giftImagesBoy[7], screenWidth - 10, 100, 24);
                            g.drawImage(giftImagesBoy[8], screenWidth - 10, 140, 24);
                            g.drawImage(giftImagesBoy[9], screenWidth - 10, 180, 24);
                            g.drawImage(giftImagesBoy[0], screenWidth - 10, 220, 24);

                            TextDrawer.drawText(g, "{", midlet.width / 2, midlet.height - 30, 20);
                            TextDrawer.drawText(g, "}", midlet.width / 2, midlet.height - 25, 20);
                            break;
                        case 2:
                            // Girl's gift list (part 1)
                            g.setColor(0xC80000);
                            g.fillRect(0, 0, midlet.width, 30);
                            TextDrawer.drawText(g, "Qiz bola anjomlari", midlet.width / 2, 10, 20, 0, TextDrawer.outlineColor);

                            TextDrawer.drawText(g, "1. Shokolad", 10, 60, 0);
                            TextDrawer.drawText(g, "2. Uzuk", 10, 100, 0);
                            TextDrawer.drawText(g, "3. Lola", 10, 140, 0);
                            TextDrawer.drawText(g, "4. Ayiqcha", 10, 180, 0);
                            TextDrawer.drawText(g, "5. Gullar", 10, 220, 0);

                            g.drawImage(giftImagesGirl[1], screenWidth - 10, 60, 24);
                            g.drawImage(giftImagesGirl[2], screenWidth - 10, 100, 24);
                            g.drawImage(giftImagesGirl[3], screenWidth - 10, 140, 24);
                            g.drawImage(giftImagesGirl[4], screenWidth - 10, 180, 24);
                            g.drawImage(giftImagesGirl[5], screenWidth - 10, 220, 24);

                            TextDrawer.drawText(g, "{", midlet.width / 2, midlet.height - 30, 20);
                            TextDrawer.drawText(g, "}", midlet.width / 2, midlet.height - 25, 20);
                            break;
                        case 3:
                            // Girl's gift list (part 2)
                            g.setColor(0xC80000);
                            g.fillRect(0, 0, midlet.width, 30);
                            TextDrawer.drawText(g, "Qiz bola anjomlari", midlet.width / 2, 10, 20, 0, TextDrawer.outlineColor);

                            TextDrawer.drawText(g, "6. Sham", 10, 60, 0);
                            TextDrawer.drawText(g, "7. Kuylak", 10, 100, 0);
                            TextDrawer.drawText(g, "8. Sepochka", 10, 140, 0);
                            TextDrawer.drawText(g, "9. Qizil yupka", 10, 180, 0);
                            TextDrawer.drawText(g, "10. Atir", 10, 220, 0);

                            g.drawImage(giftImagesGirl[6], screenWidth - 10, 60, 24);
                            g.drawImage(giftImagesGirl[7], screenWidth - 10, 100, 24);
                            g.drawImage(giftImagesGirl[8], screenWidth - 10, 140, 24);
                            g.drawImage(giftImagesGirl[9], screenWidth - 10, 180, 24);
                            g.drawImage(giftImagesGirl[0], screenWidth - 10, 220, 24);

                            TextDrawer.drawText(g, "{", midlet.width / 2, midlet.height - 30, 20);
                            g.drawImage(midlet.gameCanvas.footerImage, midlet.width / 2, midlet.height - 4, 33);
                            break;
                    }
                    break;
            }
        } else {
            // Pausing does not clear the screen. It draws a white band with the text across the
            // middle, and none of the game counters move.
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.setColor(0xFFFFFF);
            g.fillRect(0, (this.screenHeight / 2 - 10), screenWidth, 20);
            g.setColor(0x000000);
            g.drawString("PAUZA", screenWidth / 2, (this.screenHeight / 2) - 8, 17);
        }
    }

    /**
     * Arrow and soft-key codes (-1 to -7) share cases with keypad digits, so either key works.
     * Every action except pause is ignored while paused.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            // Up or 2 makes the girl (slot 0) jump during gameplay and turns back one gift-list
            // page.
            case -1:
            case KEY_NUM2:
                if (!paused) {
                    switch (state) {
                        case 0:
                            // A jump starts only from standing. Pressing again in mid-air has no
                            // effect.
                            if (jumpState[0] == 0) {
                                jumpState[0] = 1;
                            }
                            break;
                        case 3:
                            if (midlet.gameCanvas.pageIndex > 0) {
                                midlet.gameCanvas.pageIndex--;
                            }
                            break;
                    }
                }
                break;
            case -2:
            case KEY_NUM8:
                if (!paused) {
                    switch (state) {
                        case 3:
                            // Down or 8 moves forward one gift-list page, up to page 3.
                            if (midlet.gameCanvas.pageIndex < 3) {
                                midlet.gameCanvas.pageIndex++;
                            }
                            break;
                    }
                }
                break;
            case -3:
            case KEY_NUM4:
                if (!paused) {
                }
                break;
            case -4:
            case KEY_NUM6:
                if (!paused) {
                }
                break;
            case -5:
            // Fire or 5 confirms the result screen or leaves the gift list. After handling, it
            // always resets gameCanvas.pageIndex to 0 when not paused, in every state.
            case KEY_NUM5:
                if (!paused) {
                    switch (state) {
                        case 1:
                            // Nothing happens until the heart animation has reached targetPercent.
                            if (shownPercent == targetPercent) {
                                // A level is passed only with at least 60% and a combined score of
                                // 100 or more. For example, 55 and 50 give 105 and 95%, so the
                                // player advances. 80 and 15 give only 95 points, so the game
                                // ends.
                                if (targetPercent < 60 || totalScore < 100) {
                                    showResult();
                                } else {
                                    switch (level) {
                                        case 1:
                                            // The loaders do not read level, so setting level
                                            // after the call is enough. Setting state to 0 makes
                                            // the next paint draw the new level's gameplay.
                                            loadLevel2();
                                            level = 2;
                                            state = 0;
                                            break;
                                        case 2:
                                            loadLevel3();
                                            level = 3;
                                            state = 0;
                                            break;
                                        case 3:
                                            loadLevel4();
                                            level = 4;
                                            state = 0;
                                            break;
                                        case 4:
                                            // Level 4 is the last, so passing it shows the final
                                            // result instead of loading more.
                                            if (shownPercent == targetPercent) {
                                                showResult();
                                            }
                                            break;
                                    }
                                }
                            }
                            break;
                        case 3:
                            // Fire on the last gift-list page opens the instructions. On earlier
                            // pages it only resets the page to 0.
                            if (midlet.gameCanvas.pageIndex > 2) {
                                state = 2;
                            }
                            break;
                    }
                    midlet.gameCanvas.pageIndex = 0;
                }
                break;
            case -6:
            case KEY_STAR:
                if (!paused) {
                    if (state == 0) {
                        // During gameplay the star or left soft key hands the display to
                        // gameCanvas with screen code 15. This canvas keeps its state.
                        ValentinesHeart_N60.screen = 15;
                        midlet.display.setCurrent(midlet.gameCanvas);
                    }
                }
                break;
            case -7:
            case KEY_POUND:
                // Pause toggles in every state, and the repaint shows or clears the banner.
                paused = !paused;
                repaint();
                break;
            case KEY_NUM0:
                if (!paused) {

                }
                break;
            case KEY_NUM1:
                if (!paused) {
                    switch (state) {
                        case 0:
                            // Keypad 1 makes the boy (slot 1) jump. It has no arrow alias.
                            if (jumpState[1] == 0) {
                                jumpState[1] = 1;
                            }
                            break;
                    }
                }
                break;
            case KEY_NUM3:
                if (!paused) {
                }
                break;
            case KEY_NUM7:
                if (!paused) {
                }
                break;
            case KEY_NUM9:
                if (!paused) {
                }
                break;
        }
    }

    /**
     * Releases are ignored. A jump, once started, runs its full rise and fall.
     */
    public final void keyReleased(int keyCode) {
    }

    /**
     * Used only by loadLevel2, before it frees the old images.
     */
    private void resetLevel() {
        resetGame();
    }

    /**
     * Requires boyImages and girlImages to exist, since their element 0 is cleared and reloaded.
     * Other frames are kept. The old references are dropped before gc so that memory can be
     * reclaimed before the new level is loaded.
     */
    private void loadLevel2() {
        resetLevel();
        vehicleImages = null;
        waterImage = null;

        boyImages[0] = null;
        girlImages[0] = null;
        roadImage = null;
        farBackground = null;
        nearBackground = null;
        buildingImages = null;

        System.gc();
        try {
            boyImages[0] = Image.createImage("/b1.png");
            girlImages[0] = Image.createImage("/g1.png");
            roadImage = Image.createImage("/road2.png");
            farBackground = Image.createImage("/bg21.png");
            buildingImages = new Image[4];
            buildingImages[0] = Image.createImage("/building21.png");
            buildingImages[1] = Image.createImage("/building22.png");
            buildingImages[2] = Image.createImage("/building23.png");
            buildingImages[3] = Image.createImage("/building24.png");
        } catch (Exception e) {
            System.out.println("Error in image loading" + e);
        }
        // resetGame runs a second time after loading, so the counters start from zero once the new
        // images are ready.
        resetGame();
    }

    /**
     * Runs a full resetGame, then moves both players to the level 3 positions, whose standing
     * height 260 matches the level 3 fall.
     */
    private void resetIcons() {
        resetGame();
        for (int i = 0; i < jumpState.length; i++) {
            iconX[i] = iconXReset[i];
            iconY[i] = iconYReset[i];
        }
    }

    /**
     * Unlike the other loaders, it resets nothing beforehand. resetIcons at the end does the full
     * reset and sets the level 3 positions.
     */
    private void loadLevel3() {
        vehicleImages = null;
        waterImage = null;
        // Clear previous assets to free memory

        boyImages[0] = null;
        girlImages[0] = null;
        roadImage = null;
        farBackground = null;
        nearBackground = null;
        buildingImages = null;

        System.gc();
        try {
            boyImages[0] = Image.createImage("/b8.png");
            girlImages[0] = Image.createImage("/g8.png");
            roadImage = Image.createImage("/road3.png");
            farBackground = Image.createImage("/bg31.png");
            nearBackground = Image.createImage("/bg32.png");
            buildingImages = new Image[4];
            vehicleImages = new Image[2];
            buildingImages[0] = Image.createImage("/building31.png");
            buildingImages[1] = Image.createImage("/building32.png");
            buildingImages[2] = Image.createImage("/building33.png");
            buildingImages[3] = Image.createImage("/building34.png");
            vehicleImages[0] = Image.createImage("/man1.png");
            vehicleImages[1] = Image.createImage("/man2.png");
            waterImage = Image.createImage("/water.png");
        } catch (Exception e) {
            System.out.println("Error in image loading" + e);
        }
        resetIcons();
    }

    /**
     * Used only by loadLevel4, before it frees the level 3 images.
     */
    private void clearLevel() {
        resetGame();
    }

    /**
     * Resets before loading. resetGame restores iconYInit's 270, which undoes level 3's height of
     * 260 so that level 4 jumps land where they start.
     */
    private void loadLevel4() {
        clearLevel();
        vehicleImages = null;
        waterImage = null;
        // Clear previous assets to free memory

        boyImages[0] = null;
        girlImages[0] = null;
        roadImage = null;
        farBackground = null;
        nearBackground = null;
        buildingImages = null;
        vehicleImages = null;
        waterImage = null;

        System.gc();
        try {
            boyImages[0] = Image.createImage("/b1.png");
            girlImages[0] = Image.createImage("/g1.png");
            roadImage = Image.createImage("/road4.png");
            farBackground = Image.createImage("/bg41.png");
            nearBackground = Image.createImage("/bg42.png");
            buildingImages = new Image[4];
            vehicleImages = new Image[2];
            buildingImages[0] = Image.createImage("/building41.png");
            buildingImages[1] = Image.createImage("/building42.png");
            buildingImages[2] = Image.createImage("/building43.png");
            buildingImages[3] = Image.createImage("/building44.png");
            vehicleImages[0] = Image.createImage("/bus.png");
            waterImage = Image.createImage("/bg43.png");
        } catch (Exception e) {
            System.out.println("Error in image loading" + e);
        }
    }

    /**
     * Clears the round: time, scores, percentages, scroll offsets, sky and all three item slots.
     * It does not touch busState, busX, panelState, level, state, paused or tick, so the bus
     * continues its run across levels.
     */
    private void resetGame() {
        timeLeft = 99;
        buildingScroll = 0;
        roadScroll = 0;
        manFrame = 0;
        figureFrame = 0;
        frameCounter = 0;
        panelHeight = 0;
        sonScore = 0;
        girlScore = 0;
        shownPercent = 0;
        targetPercent = 0;
        skyShift = 0;
        skyStep = 0;
        totalScore = 0;

        for (int i = 0; i < itemType.length; i++) {
            itemState[i] = 0;
            itemType[i] = 0;
            itemOffset[i] = 0;
            itemX[i] = itemXInit[i];
            // 500 parks every slot far below the visible rows until the first gameplay frame gives
            // it a type and a real height.
            itemY[i] = 500;
        }
        // Every jump is cancelled and both players return to the base positions. The level 3
        // heights are applied afterwards by resetIcons.
        for (int i = 0; i < jumpState.length; i++) {
            jumpState[i] = 0;
            iconX[i] = iconXInit[i];
            iconY[i] = iconYInit[i];
        }
    }

    /**
     * A full reset for a new game. On top of resetGame it clears the bus, the instruction-panel
     * phase and resultIndex. level and state stay as they are.
     */
    final void restart() {
        manFrame = 0;
        skyShift = 0;
        skyStep = 0;
        resultIndex = 0;
        busX = 0;
        busState = 0;
        panelState = 0;
        resetGame();
    }

    /**
     * Ends play on this canvas: the final percentage goes into resultIndex and the display
     * switches to gameCanvas with screen code 17.
     */
    private void showResult() {
        resultIndex = targetPercent;
        ValentinesHeart_N60.screen = 17;
        midlet.display.setCurrent(midlet.gameCanvas);
    }

    /**
     * Because each term scales the smaller score, the percentage equals 200×min/total. For
     * example, a boy score of 30 and a girl score of 20 give total 50 and difference 10, so
     * 100×40/50 = 80. With both at zero the guard returns 0 instead of dividing by zero.
     */
    private void computeScore() {
        totalScore = girlScore + sonScore;
        targetPercent = totalScore > 0 ? 100 * (totalScore - Math.abs(sonScore - girlScore)) / totalScore : 0;
        resultIndex = targetPercent;
    }

    /**
     * Asks for a repaint of the whole screen area, and that repaint is what advances the game one
     * frame.
     */
    public final void refresh() {
        repaint(0, 0, screenWidth, screenHeight);
    }
}
