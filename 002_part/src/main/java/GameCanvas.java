/*
 * Runs a side-scrolling player character on a Canvas and, through a second constructor, a timed
 * splash screen shown before the game starts. On the game side, updateAndDraw moves a byte state
 * machine forward by one tick per call. paintPlayer and paintHud draw the result, and onKeyPressed
 * and onKeyReleased change states from key codes. Movement reads the GameMain's terrain grid of
 * 24-pixel tiles, and combat reads and writes rows of the enemy manager's enemies table through
 * its column indices. The splash side decrypts the static data array, fills twenty strings and an
 * image from it, and runs a 64 ms frame loop. When that loop ends it raises the static initialized
 * counter, which gates currentTime, openResource and currentDisplayable.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Serves both roles in one object: the game constructor fills the animation tables and game
 * reference, while the splash constructor sets only the timing, MIDlet and payload fields, so each
 * instance has only its own path's fields set up.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Row index into enemyManager.enemies of the enemy being lifted in state 21, or -1 for none;
     * hasMonsterAbove sets it, and the lift clears it once the held enemy is finished.
     */
    public int grabTarget;
    /**
     * Row index of the enemy held during the state-23 throw, or -1; findBackTarget sets it and the
     * throw's final step puts it back to -1.
     */
    public int throwTarget;
    /**
     * Current action code read by every switch here: 0 idle, 1 walk, 2 jump wind-up, 3 rising, 4
     * falling, 5 crouch, 6 crouch walk, 7 dash, 8 wall climb, 9 hanging from a bar, 10 moving
     * along a bar, 12 dying, 16 landing, 18 wall kick, 19 hurt, 20 attack, 21 drop-and-lift
     * attack, 23 throw from behind.
     */
    public byte state;
    /**
     * Sprite sheets come in pairs: the plain image is drawn when facing is 0 and the _r image,
     * drawn mirrored, for facing 1; each stays null until its load method fills it, and
     * releaseImages clears them all.
     */
    public Image standImage;
    public Image standImageRight;
    public Image speelImage;
    public Image speelImageRight;
    public Image xiadunImage;
    public Image xiadunImageRight;
    public Image attackImage;
    public Image attackImageRight;
    public Image tiaoqiAttackImage;
    public Image tiaoqiAttackImageRight;
    public Image beihouAttackImage;
    public Image beihouAttackImageRight;
    /**
     * Four HUD images from loadHeadImages: index 0 is drawn last over the HUD, index 1 supplies
     * the health bar, and indexes 2 and 3 are the status icons chosen by headIcon.
     */
    public Image[] headImages;
    public Image deadImage;
    public Image deadImageRight;
    public Image smogImage;
    public Image smogImageRight;
    /**
     * Character variant; the loaders, sprite drawing and most states in updateAndDraw act only for
     * 1, and resetState gives 0 a higher attackDamage.
     */
    public byte form;
    /**
     * World position in pixels: posX is the left edge and posY the foot line, since sprites are
     * drawn with anchor 36 (BOTTOM|LEFT) and terrain probes reach the head at posY - height.
     */
    public int posX;
    public int posY;
    /**
     * Size of the current frame, copied from columns 2 and 3 of the active frame table by
     * updateHitbox; movement probes and hit tests read them, and some states overwrite width just
     * before probing.
     */
    public int width;
    public int height;
    /**
     * 0 moves toward larger posX with the plain images, 1 toward smaller posX with the mirrored
     * ones.
     */
    public byte facing;
    public boolean dead;
    /**
     * Row index into the frame table the current state draws with; it must stay inside that table,
     * since updateHitbox and drawFrame index it without checks.
     */
    public byte frame;
    /**
     * Per-state positions into the matching sequence arrays; each is advanced by its own state in
     * updateAndDraw and wrapped back to 0 at the sequence end.
     */
    public byte idleCounter;
    public byte walkIndex;
    public byte crouchWalkIndex;
    public byte climbIndex;
    public byte hangMoveIndex;
    public byte dashIndex;
    public byte hurtIndex;
    public byte attackIndex;
    public byte liftIndex;
    public byte backAttackIndex;
    public byte deathIndex;
    public byte smogFrame;
    /**
     * HUD status: 0 and 1 select headImages[2] or [3], while 2, set when isInDanger holds, draws
     * neither.
     */
    public byte headIcon;
    /**
     * Counts ticks spent in danger and wraps to 0 once it passes 50.
     */
    public byte warningTicks;
    /**
     * Health starting at 100 after resetState; at 0 or below updateAndDraw switches to dying, and
     * paintHud scales the bar by hp / 100.
     */
    public byte hp;
    public byte attackDamage;
    /**
     * Per-frame drawing shifts set by updateOffsets so frames of different widths line up; offsetX
     * also shifts the player's box in canHitTarget.
     */
    public byte offsetX;
    public byte offsetY;
    /**
     * True while a direction key is held; walking, crouch walking, dashing, bar movement and
     * airborne drift only change posX while it is set.
     */
    public boolean moving;
    /**
     * Horizontal step in pixels per tick, set by each moving state: 7 walking and crouch walking,
     * 15 dashing and drifting in the air, 2 on a bar, 20 in the wall kick.
     */
    public byte speed;
    /**
     * Vertical step for the current tick: 20, 15 or 7 while rising, 24 while falling, 10 in the
     * wall kick.
     */
    public byte verticalStep;
    /**
     * Tick counter shared by the wind-up, rise, landing and wall-kick states; each puts it back to
     * 0 when handing over to the next state.
     */
    public byte jumpTick;
    /**
     * True from a jump key press until landing or a bar catch; it blocks a second jump and,
     * together with moving, enables the 15-pixel airborne drift.
     */
    public boolean jumping;
    /**
     * Set when the player grabs a wall; while true, the climb turns into a wall kick at its last
     * step, and the kick clears it.
     */
    public boolean falling;
    public byte knockCycle;
    /**
     * Frame counter advanced on each updateAndDraw and wrapped to 0 past 999999999; lastTapTick
     * stores it at a first direction tap.
     */
    public long tick;
    public long lastTapTick;
    /**
     * Direction presses counted toward a double tap; the second press decides walk or dash and
     * resets the count, and each completed walk cycle also clears both counters.
     */
    public int leftTaps;
    public int rightTaps;
    /**
     * Frame tables: each row holds four values for the renderer's clip draw, with columns 2 and 3
     * being the width and height that updateHitbox copies; column 0 grows by the previous row's
     * width, e.g. standFrames row 1 starts at 24 after row 0's width of 24.
     */
    public short[][] standFrames;
    public short[][] crouchFrames;
    public short[][] hangFrames;
    public short[][] attackFrames;
    public short[][] liftAttackFrames;
    /**
     * Per-tick rows of liftAttackFrames for state 21; the lift code also keys enemy poses to the
     * index, and finishes the enemy at the last index, whose value is 2.
     */
    public byte[] liftSequence;
    public short[][] backAttackFrames;
    /**
     * Per-tick rows of backAttackFrames for state 23; the throw reacts at indexes 12, 14, 28, 30,
     * 34, 36 and the last, so changing the runs of equal values moves those events.
     */
    public byte[] backAttackSequence;
    public short[][] deadFrames;
    /**
     * Three dust frames cycled by smogFrame during the dash and drawn beside the player.
     */
    public byte[][] smogFrames;
    /**
     * Rows of standFrames used per tick: dash 10 to 15, walk 2 to 9 and climb 20 and 21; crouch
     * walk and bar movement index crouchFrames and hangFrames, showing each row for two ticks.
     */
    public byte[] dashSequence;
    public byte[] walkSequence;
    public byte[] crouchWalkSequence;
    public byte[] hangMoveSequence;
    public byte[] climbSequence;
    public byte[] hurtSequence;
    public byte[] attackSequence;
    public byte[] deathSequence;
    /**
     * World position of the boss image drawn in stage 4; checkStageExit also uses it to end that
     * stage.
     */
    public int bossx;
    public int bossy;
    public Image bossImage;
    /**
     * Owning game object that supplies terrain, enemies, renderer, camera offsets, stage number
     * and the next-state requests.
     */
    public GameMain game;

    /**
     * Twenty decimal strings built from the first 80 decrypted bytes, each then passed once
     * through decodeString by paint; the verifyFailed methods hash entries 5, 17 and 19.
     */
    private static String[] strings = new String[20];
    // encrypted splash payload
    private static byte[] data = {
            2, 83, -32, -59, -111, -117, 26, -5, -34, 62,
            20, 3, -47, -54, -39, -29, -55, -46, -82, 35,
            -119, 57, 46, -33, 119, 23, -49, 74, 64, -62,
            8, -52, 117, -61, -66, 33, 65, -110, -112, 2,
            -32, 7, -124, -2, 68, 88, -111, 95, -16, 69,
            107, 36, -36, 125, -100, -9, 106, 50, -124, -30,
            -97, -116, -101, 83, 69, -75, -2, 39, 31, 99,
            -85, -4, -88, -125, -90, -56, 124, 89, 97, 23,
            23, 82, 76, 20, 27, 0, -100, 65, 55, 110,
            -35, 119, -118, 124, 89, -57, -126, -118, 117, 76,
            12, -52, -15, 31, 29, -52, -98, 124, 16, -28,
            -125, 79, 82, 4, 113, 33, -98, -7, 99, 0,
            81, 13, 27, 112, -77, -119, 58, -107, -106, -123,
            -24, 57, 17, 33, -123, 1, -34, -70, 93, -91,
            -125, -78, -28, -97, -56, 18, -29, -68, 31, -27,
            54, 76, 91, -119, 23, 102, -11, -77, -76, 48,
            -70, 36, 81, 42, -124, 6, -96, -75, 57, 82,
            -6, 97, -16, 70, -93, 122, 1, -44, -111, -60,
            35, -15, -30, 84, 99, -54, -32, -9, 29, 65,
            96, -75, -58, 86, 116, 116, -108, -53, 93, -73,
            39, -119, 14, 39, 51, 63, 6, -93, 115, 22,
            46, -98, -97, 74, 71, 57, 48, -88, -5, -33,
            59, -124, -4, 57, 90, -10, 84, -48, -5, -80,
            117, 122, -52, -16, -67, -128, -95, -96, -100, -100,
            121, -70, 103, -104, -53, 123, 28, -21, 29, 25,
            54, 98, 0, -32, -83, 37, -90, -30, -86, -78,
            47, 3, -27, -77, 55, 96, 79, 86, -115, 98,
            -82, -9, 58, 44, -56, -98, 115, 72, 99, 95,
            22, 39, 7, -91, 35, 19, -95, -103, 110, -117,
            80, 24, 124, 91, -101, -12, 99, 43, 0, -126,
            123, -62, 10, -80, -63, 25, 62, 76, 107, 20,
            92, -48, -11, -110, 24, -15, 17, 65, 104, -116,
            -48, -41, 27, 120, 79, -21, -11, 81, 12, 10,
            -104, -104, 124, 109, -50, 29, -46, 19, 27, -32,
            65, -107, 43, -24, -43, -12, 127, -18, -116, -3,
            35, -90, 55, 12, -81, -5, 54, -121, 75, -48,
            98, 98, 52, 11, 124, 119, -28, 117, 35, 87,
            -82, 92, -108, -94, 106, 4, -41, -72, 99, 34,
            -123, -122, -80, 47, 113, 52, 71, 22, -24, 68,
            18, 54, -119, -81, -81, -77, 5, 13, 1, 111,
            -27, 64, -42, -96, -49, 27, -76, -125, -28, -9,
            100, -102, 68, 84, 25, -127, 113, -65, 109, 43,
            -69, -115, 11, -70, 4, -37, 28, -27, -22, -123,
            -35, 67, 100, 93, 37, 19, 37, 24, 89, 121,
            51, 112, -65, 23, -18, 39, 25, 100, 5, 111,
            1, 85, 95, -5, -76, -4, 103, -68, -36, 30,
            72, 57, -4, 19, 88, 124, -88, 59, -73, 2,
            -89, -76, -66, 90, 3, 84, 30, -85, 93, -87,
            116, -13, 95, -45, 82, 57, -40, -33, -123, 101,
            111, 42, 89, 100, -12, 39, -72, -27, -33, 12,
            -52, -114, 122, -127, 81, 115, -54, 94, 83, 71,
            5, 122, 24, 37, 1, -80, -88, 90, -53, 76,
            44, -50, 76, -69, -115, 55, -75, -108, 82, -43,
            -50, -28, -56, 107, -8, -93, 9, -64, 15, -55,
            -15, -113, -7, -11, -74, -80, -3, 75, 5, -10,
            45, 103, -118, -14, -74, -78, 48, -63, -75, -97,
            117, 45, 100, 21, -126, -81, 60, 54, -103, -4,
            -69, -56, -58, 97, 110, 51, -14, 57, 26, -5,
            39, -30, 88, 32, 30, -115, -26, 5, -83, -119,
            53, -5, 115, 15, -40, -20, -121, 25, -9, 111,
            53, 97, -19, -103, 45, -99, 89, 127, 25, 10,
            75, -108, 58, -69, -97, -114, -19, -97, 20, -117,
            -48, 8, 30, -8, 120, 98, 5, -35, -57, -60,
            43, -53, -48, 123, -122, -23, -20, 27, 39, 121,
            30, -32, -73, -68, -50, -70, -15, -43, -39, 104,
            68, 99, 27, -110, -31, -61, 122, -22, 49, 121,
            28, -1, 59, -127, -4, -51, 56, -29, -1, 107,
            120, -93, 123, 60, -79, -15, 101, -108, -6, -66,
            -17, 84, -102, -62, 39, -114, -86, 35, -11, 49,
            -91, 57, 56, 2, -72, -79, -1, -90, -74, -58,
            92, 90, 72, 102, -67, 107, 110, -32, -109, 103,
            -13, 114, -110, -28, -103, 114, 119, -100, -95, -27,
            -104, 10, 115, 10, -22, 14, 16, -2, 47, -87,
            64, -56, -84, 113, 83, 54, 33, -36, -51, 47,
            64, -37, 43, 50, -4, 40, 47, 33, 123, -115,
            -38, -24, -32, -52, 120, 57, -107, -80, -81, 107,
            -122, 88, -126, 3, -72, 98, 111, 5, 127, 25,
            -72, -25, -105, -1, -44, -82, 119, 81, -112, -11,
            10, 94, 73, 66, 104, 115, -36, -27, 88, -79,
            116, -86, -81, -117, -63, 4, -108, -52, 88, 29,
            94, -54, 81, 106, 84, -70, -6, -31, 123, 95,
            42, -85, -43, 84, 70, -74, -43, 116, -88, -112,
            -114, -30, -63, 52, 118, -112, -29, 21, 5, -76,
            -17, -114, -125, -17, -24, -117, 85, 55, -28, 18,
            123, -6, 29, 1, -59, 105, -100, -126, -55, -67,
            -23, -92, -33, 70, -88, -99, 35, -105, 113, -37,
            120, -94, 100, 69, -49, 27, -115, 74, 36, 113,
            -115, -114, -78, -78, 4, -66, 56, 69, -91, -105,
            74, 14, -82, -25, -100, -17, -62, 54, 37, -74,
            7, -83, 56, 112, 3, 34, 92, -114, -54, -94,
            -70, 39, 30, 8, 117, 79, -38, 69, 88, -114,
            63, 61, 118, 41, 125, 45, 64, -103, 56, -43,
            9, 46, 22, -113, -119, -48, -108, 81, -75, -126,
            73, 108, -40, 65, 127, 89, 27, 73, 12, 22,
            -89, -23, 91, -30, -117, 43, 80, 23, 110, 8,
            64, 95, 20, -65, -122, 54, -55, 81, -83, 118,
            118, -113, 124, 121, -71, -115, -95, -94, 75, -115,
            -46, 103, 66, -105, -82, 37, -64, 112, -21, 64,
            26, 118, 4, 10, 1, -84, 11, 4, 93, -31,
            -115, 106, 120, 64, 12, 100, -16, 114, 81, 93,
            -30, -9, -71, 32, -96, 108, 4, 44, 59, 66,
            35, -128, 32, -74, 123, -92, -65, 79, 25, -44,
            99, 7, 22, -102, 72, 76, 28, 94, 29, 7,
            93, -96, -116, -116, 50, 45, 65, 35, -7, 22,
            114, -55, -104, -37, -36, 119, 27, 47, -89, -124,
            13, -106, -118, -128, -96, -48, -48, 47, 2, 83,
            -101, 108, 90, -110, -37, 46, 93, -86, 113, -74,
            -47, -47, -26, -87, -25, 81, -39, -43, -23, -68,
            9, -12, 48
    };
    /**
     * How many strings entries paint has decoded; it stops at 20 so each entry is decoded exactly
     * once.
     */
    private int stringDecodeCount = 0;
    /**
     * Target length of one splash frame in milliseconds; run sleeps away whatever part of it the
     * repaint did not use.
     */
    private int frameDelay;
    /**
     * Splash length in counted milliseconds; with 64 ms frames, 2048 gives 32 frames.
     */
    private long totalTime;
    /**
     * Splash time advanced by frameDelay per shown frame rather than by the clock; once run ends
     * it holds exactly 2048, which the verifyFailed methods subtract.
     */
    private static long elapsed;
    /**
     * MIDlet stored by the splash constructor, used to reach the Display and to start the game or
     * quit.
     */
    private static MIDlet midlet;
    private Image splashImage;
    /**
     * Required first byte of any payload decryptPayload accepts; the data array starts with it.
     */
    private byte magic = 2;
    /**
     * RC4 permutation plus its two indexes, kept between rc4Process calls so one stream can be
     * spread over several calls.
     */
    private final byte[] rc4Box = new byte[256];
    private int rc4I;
    private int rc4J;
    /**
     * Chaining words, processed bit count and partial 64-byte block of the digest driven by
     * hashReset, hashUpdate and hashFinish; the rounds in hashBlock follow SHA-1 and yield 20
     * bytes.
     */
    private int md5A;
    private int md5B;
    private int md5C;
    private int md5D;
    private int md5E;
    private long md5Count;
    private int md5BufLen;
    private byte[] md5Buffer;
    private int[] md5Words;
    /**
     * Stays 0 until the splash thread finishes; currentTime, openResource, currentDisplayable and
     * paint behave differently until markFinished raises it.
     */
    private static int initialized = 0;
    /**
     * Fixed numbers compared in the verifyFailed methods against string hashes less elapsed; those
     * methods read checkValue19, 5 and 17.
     */
    private static int checkValue0 = 19526;
    private static long checkValue1 = -126577053;
    private static int checkValue2 = -500986963;
    private static long checkValue3 = 466737406;
    private static int checkValue4 = 2041371898;
    private static long checkValue5 = 2041162680;
    private static int checkValue6 = -1671684058;
    private static long checkValue7 = 19551;
    private static int checkValue8 = 333655046;
    private static long checkValue9 = -380046988;
    private static int checkValue10 = 1610905478;
    private static long checkValue11 = -664336614;
    private static int checkValue12 = -1671684058;
    private static long checkValue13 = -2125584492;
    private static int checkValue14 = -140614749;
    private static long checkValue15 = -1256792633;
    private static int checkValue16 = 162494330;
    private static long checkValue17 = 163930757;
    private static int checkValue18 = -1814324598;
    private static long checkValue19 = 163930757;

    static {
        Object placeholder = null;
        byte[] buffer = new byte[1083];
    }

    /**
     * Builds the game-side object: every sprite starts unloaded, form is 1, both target indexes
     * are -1, and the frame and sequence tables are filled in; no splash field is set.
     */
    public GameCanvas(GameMain game) {
        this.grabTarget = -1;
        this.throwTarget = -1;
        this.state = 0;
        this.standImage = null;
        this.standImageRight = null;
        this.speelImage = null;
        this.speelImageRight = null;
        this.xiadunImage = null;
        this.xiadunImageRight = null;
        this.attackImage = null;
        this.attackImageRight = null;
        this.tiaoqiAttackImage = null;
        this.tiaoqiAttackImageRight = null;
        this.beihouAttackImage = null;
        this.beihouAttackImageRight = null;
        this.headImages = null;
        this.deadImage = null;
        this.deadImageRight = null;
        this.smogImage = null;
        this.smogImageRight = null;
        this.form = 1;
        this.posX = 0;
        this.posY = 0;
        this.width = 0;
        this.height = 0;
        this.facing = 0;
        this.dead = false;
        this.frame = 0;
        this.idleCounter = 0;
        this.walkIndex = 0;
        this.crouchWalkIndex = 0;
        this.climbIndex = 0;
        this.hangMoveIndex = 0;
        this.dashIndex = 0;
        this.hurtIndex = 0;
        this.attackIndex = 0;
        this.liftIndex = 0;
        this.backAttackIndex = 0;
        this.deathIndex = 0;
        this.smogFrame = 0;
        this.headIcon = 0;
        this.warningTicks = 0;
        this.hp = 0;
        this.attackDamage = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.moving = false;
        this.speed = 0;
        this.verticalStep = 0;
        this.jumpTick = 0;
        this.jumping = false;
        this.falling = false;
        this.knockCycle = 0;
        this.tick = 0L;
        this.lastTapTick = 0L;
        this.leftTaps = 0;
        this.rightTaps = 0;
        // Twenty-two rows: 0 and 1 idle, 2 to 9 walk, 10 to 15 dash, 16 wind-up and landing, 17 to
        // 19 airborne, 20 and 21 climb, matching the values updateAndDraw assigns to frame.
        this.standFrames = new short[][] {{0, 2, 24, 28}, {24, 2, 23, 28}, {47, 3, 19, 27}, {66, 2, 15, 28}, {81, 2, 15, 28}, {96, 2, 19, 28}, {115, 3, 22, 27}, {137, 2, 19, 28}, {156, 2, 15, 28}, {171, 2, 15, 28}, {186, 4, 20, 26}, {206, 4, 28, 26}, {234, 4, 25, 26}, {259, 4, 20, 26}, {279, 4, 27, 26}, {306, 4, 27, 26}, {333, 9, 23, 21}, {356, 0, 25, 30}, {381, 3, 26, 27}, {407, 5, 25, 25}, {432, 5, 23, 25}, {455, 7, 18, 23}};
        this.crouchFrames = new short[][] {{0, 1, 37, 11}, {37, 0, 30, 12}, {67, 0, 26, 12}, {93, 1, 32, 11}, {125, 0, 27, 12}, {152, 0, 30, 12}};
        this.hangFrames = new short[][] {{0, 3, 19, 35}, {19, 0, 13, 38}, {32, 3, 12, 35}, {44, 3, 14, 35}, {58, 3, 22, 35}};
        this.attackFrames = new short[][] {{0, 8, 22, 28}, {22, 9, 30, 27}, {53, 9, 48, 27}, {101, 9, 41, 27}, {142, 0, 42, 36}, {184, 0, 22, 36}, {206, 0, 51, 36}, {257, 9, 30, 27}};
        this.liftAttackFrames = new short[][] {{0, 0, 24, 24}, {24, 1, 20, 23}, {44, 4, 23, 20}, {67, 6, 33, 18}, {100, 6, 32, 18}, {132, 6, 31, 18}, {163, 4, 27, 20}};
        this.liftSequence = new byte[] {0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 4, 5, 5, 5, 6, 2, 2};
        this.backAttackFrames = new short[][] {{0, 2, 23, 26}, {23, 5, 26, 23}, {49, 2, 23, 26}, {72, 1, 20, 27}, {92, 0, 27, 28}};
        this.backAttackSequence = new byte[] {0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
        this.deadFrames = new short[][] {{0, 0, 22, 28}, {22, 9, 25, 19}, {47, 13, 26, 15}, {73, 21, 28, 7}};
        this.smogFrames = new byte[][] {{0, 0, 39, 24}, {39, 0, 53, 24}, {92, 0, 25, 24}};
        this.dashSequence = new byte[] {10, 11, 12, 13, 14, 15};
        this.walkSequence = new byte[] {2, 3, 4, 5, 6, 7, 8, 9};
        this.crouchWalkSequence = new byte[] {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
        this.hangMoveSequence = new byte[] {0, 0, 1, 1, 2, 2, 3, 3, 4, 4};
        byte[] extraSequence = {22, 22, 23, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32};
        this.climbSequence = new byte[] {20, 20, 21, 21, 21, 21};
        this.hurtSequence = new byte[] {0, 0, 0, 0};
        // Seventeen ticks over attackFrames; updateAndDraw tests for a hit on rows 2, 4 and 6,
        // which appear once, three times and once, so one swing makes up to five hit tests.
        this.attackSequence = new byte[] {0, 0, 0, 1, 1, 1, 2, 3, 4, 4, 4, 5, 6, 7, 7, 7, 0};
        this.deathSequence = new byte[] {1, 1, 2, 2, 3, 3};
        this.bossx = 2730;
        this.bossy = 270;
        this.bossImage = null;
        this.game = game;
    }


    /**
     * Starts a fresh life: full hp, alive, not jumping, idle at frame 0, the enemy manager's
     * target cleared, and a start position picked by stage; a stage outside 1 to 5 keeps the
     * previous position.
     */
    public final void resetState() {
        this.hp = 100;
        this.dead = false;
        this.jumping = false;
        this.game.enemyManager.targetIndex = -1;
        // Form 0 deals 40 per hit and every other form 30.
        if (this.form == 0) {
            this.attackDamage = 40;
        } else {
            this.attackDamage = 30;
        }
        switch (this.game.stage) {
            case 1:
                this.posX = 10;
                this.posY = 288;
                break;
            case 2:
                this.posX = 10;
                this.posY = 288;
                break;
            case 3:
                this.posX = 10;
                this.posY = 240;
                break;
            case 4:
                this.posX = 10;
                this.posY = 120;
                break;
            case 5:
                this.posX = 50;
                this.posY = 264;
                break;
        }
        this.state = 0;
        this.frame = 0;
    }


    /**
     * Drops every sprite, HUD and boss reference so the images can be collected; each load method
     * reloads whatever is null on its next call.
     */
    public final void releaseImages() {
        if (this.standImage != null) {
            this.standImage = null;
        }
        if (this.standImageRight != null) {
            this.standImageRight = null;
        }
        if (this.speelImage != null) {
            this.speelImage = null;
        }
        if (this.speelImageRight != null) {
            this.speelImageRight = null;
        }
        if (this.xiadunImage != null) {
            this.xiadunImage = null;
        }
        if (this.xiadunImageRight != null) {
            this.xiadunImageRight = null;
        }
        if (this.attackImage != null) {
            this.attackImage = null;
        }
        if (this.attackImageRight != null) {
            this.attackImageRight = null;
        }
        if (this.headImages != null) {
            this.headImages = null;
        }
        if (this.bossImage != null) {
            this.bossImage = null;
        }
        if (this.tiaoqiAttackImage != null) {
            this.tiaoqiAttackImage = null;
        }
        if (this.tiaoqiAttackImageRight != null) {
            this.tiaoqiAttackImageRight = null;
        }
        if (this.beihouAttackImage != null) {
            this.beihouAttackImage = null;
        }
        if (this.beihouAttackImageRight != null) {
            this.beihouAttackImageRight = null;
        }
        if (this.bossImage != null) {
            this.bossImage = null;
        }
        if (this.deadImage != null) {
            this.deadImage = null;
        }
        if (this.deadImageRight != null) {
            this.deadImageRight = null;
        }
        if (this.smogImage != null) {
            this.smogImage = null;
        }
        if (this.smogImageRight != null) {
            this.smogImageRight = null;
        }
    }


    /**
     * Loads each missing image of the stand pair for form 1 only; images already present are kept,
     * so repeated calls load nothing after the first.
     */
    public final void loadStandImages() {
        if (this.form == 0) {
            return;
        }
        if (this.form == 1) {
            if (this.standImage == null) {
                this.standImage = this.game.renderer.loadImage("/TianXiao/tianxiao.png");
            }
            if (this.standImageRight == null) {
                this.standImageRight = this.game.renderer.loadImage("/TianXiao/tianxiao_r.png");
            }
        }
    }


    /**
     * Loads the bar-hanging pair for form 1, skipping images already present.
     */
    public final void loadSpeelImages() {
        if (this.form == 0) {
            return;
        }
        if (this.form == 1) {
            if (this.speelImage == null) {
                this.speelImage = this.game.renderer.loadImage("/TianXiao/tianxiao_speel.png");
            }
            if (this.speelImageRight == null) {
                this.speelImageRight = this.game.renderer.loadImage("/TianXiao/tianxiao_speel_r.png");
            }
        }
    }


    /**
     * Besides the crouch pair, loads the dead and smog pairs, so drawing the dying, hurt and dash
     * states depends on this method having run.
     */
    public final void loadXiadunImages() {
        if (this.form == 0) {
            return;
        }
        if (this.form == 1) {
            if (this.xiadunImage == null) {
                this.xiadunImage = this.game.renderer.loadImage("/TianXiao/tianxiao_xiadun.png");
            }
            if (this.xiadunImageRight == null) {
                this.xiadunImageRight = this.game.renderer.loadImage("/TianXiao/tianxiao_xiadun_r.png");
            }
            if (this.deadImage == null) {
                this.deadImage = this.game.renderer.loadImage("/TianXiao/dead.png");
            }
            if (this.deadImageRight == null) {
                this.deadImageRight = this.game.renderer.loadImage("/TianXiao/dead_r.png");
            }
            if (this.smogImage == null) {
                this.smogImage = this.game.renderer.loadImage("/TianXiao/smog.png");
            }
            if (this.smogImageRight == null) {
                this.smogImageRight = this.game.renderer.loadImage("/TianXiao/smog_r.png");
            }
        }
    }


    /**
     * Loads the three attack pairs drawn by states 20, 21 and 23, for form 1 only.
     */
    public final void loadAttackImages() {
        if (this.form == 0) {
            return;
        }
        if (this.form == 1) {
            if (this.attackImage == null) {
                this.attackImage = this.game.renderer.loadImage("/TianXiao/pu_tong_attack.png");
            }
            if (this.attackImageRight == null) {
                this.attackImageRight = this.game.renderer.loadImage("/TianXiao/pu_tong_attack_r.png");
            }
            if (this.tiaoqiAttackImage == null) {
                this.tiaoqiAttackImage = this.game.renderer.loadImage("/TianXiao/tiao_qi_attack.png");
            }
            if (this.tiaoqiAttackImageRight == null) {
                this.tiaoqiAttackImageRight = this.game.renderer.loadImage("/TianXiao/tiao_qi_attack_r.png");
            }
            if (this.beihouAttackImage == null) {
                this.beihouAttackImage = this.game.renderer.loadImage("/TianXiao/beihou_tiaoqi_attack.png");
            }
            if (this.beihouAttackImageRight == null) {
                this.beihouAttackImageRight = this.game.renderer.loadImage("/TianXiao/beihou_tiaoqi_attack_r.png");
            }
        }
    }


    /**
     * Loads the four HUD images and the boss image for any form; paintHud, the stage-4 boss
     * drawing and the stage-4 exit check all dereference them.
     */
    public final void loadHeadImages() {
        if (this.headImages == null) {
            Image[] images = new Image[4];
            for (int i = 0; i < images.length; ++i) {
                images[i] = this.game.renderer.loadImage("/TianXiao/playerhead" + i + ".png");
            }
            this.headImages = images;
        }
        if (this.bossImage == null) {
            this.bossImage = this.game.renderer.loadImage("/TianXiao/player-boss.png");
        }
    }

    /**
     * Entry point for drawing the player; all the work is in paintSprite.
     */
    public final void paintPlayer(Graphics g) {
        this.paintSprite(g);
    }

    /**
     * Health bar from two passes over headImages[1]: the first draws the image's top half at y 6,
     * the second draws it at y 0 so that its rows 6 to 17 show, cut to a width scaled by hp.
     */
    public final void paintHud(Graphics g) {
        g.setClip(0, 6, this.headImages[1].getWidth(), this.headImages[1].getHeight() / 2);
        g.drawImage(this.headImages[1], 0, 6, 0);
        // Filled width is image width * hp / 100 in integer math, e.g. a 60-pixel image at hp 45
        // shows 27 pixels.
        g.setClip(0, 6, this.headImages[1].getWidth() * this.hp / 100, 12);
        g.drawImage(this.headImages[1], 0, 0, 0);

        // Puts the clip back to the 128 by 149 area used for the rest of the HUD.
        g.setClip(0, 0, 128, 149);

        // Stage 5 shows no status icon; headIcon 2 also draws none.
        if (this.game.stage != 5) {
            if (this.headIcon == 0) {
                g.drawImage(this.headImages[2], 4, 12, 0);
            } else if (this.headIcon == 1) {
                g.drawImage(this.headImages[3], 1, 10, 0);
            }
        }
        g.setClip(0, 0, 128, 149);
        // headImages[0] goes on last, over the bar and icon.
        g.drawImage(this.headImages[0], 0, 0, 0);
    }

    /**
     * Copies width and height from the table the current state draws with; states without their
     * own table, including dying and hurt, fall back to standFrames. It has to run after frame is
     * set for the tick, or the probes that follow use the previous frame's size.
     */
    public final void updateHitbox() {
        switch (this.state) {
            case 21:
                this.width = this.liftAttackFrames[this.frame][2];
                this.height = this.liftAttackFrames[this.frame][3];
                break;
            case 5:
            case 6:
                this.width = this.crouchFrames[this.frame][2];
                this.height = this.crouchFrames[this.frame][3];
                break;
            case 9:
            case 10:
                this.width = this.hangFrames[this.frame][2];
                this.height = this.hangFrames[this.frame][3];
                break;
            case 20:
                this.width = this.attackFrames[this.frame][2];
                this.height = this.attackFrames[this.frame][3];
                break;
            case 23:
                this.width = this.backAttackFrames[this.frame][2];
                this.height = this.backAttackFrames[this.frame][3];
                break;
            default:
                this.width = this.standFrames[this.frame][2];
                this.height = this.standFrames[this.frame][3];
                break;
        }
    }

    /**
     * Picks sheet and frame table by state and facing and hands them to drawFrame; nothing is
     * drawn once dead is set, and in stage 4 the boss image is drawn after the player.
     */
    public final void paintSprite(Graphics g) {
        if (this.dead) {
            return;
        }
        if (this.form != 0 && this.form == 1) {
            switch (this.state) {
                case 5:
                case 6:
                    switch (this.facing) {
                        case 0:
                            // Crouching draws with no vertical shift, so an offsetY left by
                            // another state does not carry into it.
                            this.drawFrame(g, this.xiadunImage, null, this.offsetX, (byte) 0, this.crouchFrames);
                            break;
                        case 1:
                            this.drawFrame(g, null, this.xiadunImageRight, this.offsetX, (byte) 0, this.crouchFrames);
                            break;
                    }
                    break;
                case 9:
                case 10:
                    switch (this.facing) {
                        case 0:
                            this.drawFrame(g, this.speelImage, null, this.offsetX, this.offsetY, this.hangFrames);
                            break;
                        case 1:
                            this.drawFrame(g, null, this.speelImageRight, this.offsetX, this.offsetY, this.hangFrames);
                            break;
                    }
                    break;
                case 12:
                case 19:
                    // Drawing the dying and hurt frames, like the plain attack below, is wrapped
                    // so an error prints a message and skips the frame instead of ending the
                    // paint.
                    try {
                        switch (this.facing) {
                            case 0:
                                this.drawFrame(g, this.deadImage, null, (byte) 0, (byte) 0, this.deadFrames);
                                break;
                            case 1:
                                this.drawFrame(g, null, this.deadImageRight, (byte) 0, (byte) 0, this.deadFrames);
                                break;
                        }
                    } catch (Exception e) {
                        System.out.println("画主角死亡出错" + e);
                    }
                    break;
                case 20:
                    try {
                        switch (this.facing) {
                            case 0:
                                this.drawFrame(g, this.attackImage, null, this.offsetX, (byte) 0, this.attackFrames);
                                break;
                            case 1:
                                this.drawFrame(g, null, this.attackImageRight, this.offsetX, (byte) 0, this.attackFrames);
                                break;
                        }
                    } catch (Exception e) {
                        System.out.println("画主角普通攻击出错" + e);
                    }
                    break;
                case 21:
                    switch (this.facing) {
                        case 0:
                            this.drawFrame(g, this.tiaoqiAttackImage, null, this.offsetX, (byte) 0, this.liftAttackFrames);
                            break;
                        case 1:
                            this.drawFrame(g, null, this.tiaoqiAttackImageRight, this.offsetX, (byte) 0, this.liftAttackFrames);
                            break;
                    }
                    break;
                case 23:
                    switch (this.facing) {
                        case 0:
                            this.drawFrame(g, this.beihouAttackImage, null, this.offsetX, (byte) 0, this.backAttackFrames);
                            break;
                        case 1:
                            this.drawFrame(g, null, this.beihouAttackImageRight, this.offsetX, (byte) 0, this.backAttackFrames);
                            break;
                    }
                    break;
                default:
                    switch (this.facing) {
                        case 0:
                            this.drawFrame(g, this.standImage, null, this.offsetX, this.offsetY, this.standFrames);
                            // During the dash the dust trails behind: facing 0 draws it mirrored
                            // left of posX by its own width, facing 1 starts it 10 pixels inside
                            // the right edge.
                            if (this.state == 7) {
                                this.game.renderer.drawClipMirrored(g, this.smogImageRight, this.posX - this.smogFrames[this.smogFrame][2] + this.game.cameraX, this.posY + this.game.cameraY, this.smogImageRight.getWidth(), this.smogFrames[this.smogFrame][0], this.smogFrames[this.smogFrame][1], this.smogFrames[this.smogFrame][2], this.smogFrames[this.smogFrame][3], 36);
                            }
                            break;
                        case 1:
                            this.drawFrame(g, null, this.standImageRight, this.offsetX, this.offsetY, this.standFrames);
                            if (this.state == 7) {
                                this.game.renderer.drawClip(g, this.smogImage, this.posX + this.width - 10 + this.game.cameraX, this.posY + this.game.cameraY, this.smogFrames[this.smogFrame][0], this.smogFrames[this.smogFrame][1], this.smogFrames[this.smogFrame][2], this.smogFrames[this.smogFrame][3], 36);
                            }
                            break;
                    }
                    break;
            }
        }
        // The boss sits in world coordinates shifted by the camera like the player, e.g. bossx
        // 2730 with cameraX -2700 lands at screen x 30.
        if (this.game.stage == 4) {
            g.setClip(0, 0, 128, 149);
            g.drawImage(this.bossImage, this.bossx + this.game.cameraX, this.bossy + this.game.cameraY, 36);
        }
    }


    /**
     * Draws row frame of the given table at posX plus camera and offsets and 3 pixels below posY,
     * anchored BOTTOM|LEFT; facing 0 uses image and any other facing uses imageRight mirrored with
     * its full width, so only the image for the current facing has to be non-null.
     */
    public final void drawFrame(Graphics g, Image image, Image imageRight, byte offsetX, byte offsetY, short[][] frames) {
        if (this.facing == 0) {
            this.game.renderer.drawClip(g, image, this.posX + this.game.cameraX + offsetX, this.posY + this.game.cameraY + offsetY + 3, frames[this.frame][0], frames[this.frame][1], frames[this.frame][2], frames[this.frame][3], 36);
            return;
        }
        this.game.renderer.drawClipMirrored(g, imageRight, this.posX + this.game.cameraX + offsetX, this.posY + this.game.cameraY + offsetY + 3, imageRight.getWidth(), frames[this.frame][0], frames[this.frame][1], frames[this.frame][2], frames[this.frame][3], 36);
    }

    /**
     * Looks up drawing shifts by facing, state and frame; an unlisted frame of a listed state gets
     * 0, but an unlisted state keeps the offsets from before, and facing 1 idle only sets frames 0
     * and 1.
     */
    public final void updateOffsets() {
        switch (this.facing) {
            case 0:
                switch (this.state) {
                    case 1:
                        // Walk frames 2 to 9 shift right by up to 10 pixels, e.g. frame 3 by 10,
                        // to line up walk frames of different widths.
                        if (this.frame == 2) {
                            this.offsetX = 0;
                            break;
                        }
                        if (this.frame == 3) {
                            this.offsetX = 10;
                            break;
                        }
                        if (this.frame == 4) {
                            this.offsetX = 9;
                            break;
                        }
                        if (this.frame == 5) {
                            this.offsetX = 1;
                            break;
                        }
                        if (this.frame == 6) {
                            this.offsetX = -4;
                            break;
                        }
                        if (this.frame == 7) {
                            this.offsetX = 0;
                            break;
                        }
                        if (this.frame == 8) {
                            this.offsetX = 6;
                            break;
                        }
                        if (this.frame == 9) {
                            this.offsetX = 8;
                            break;
                        }
                        this.offsetX = 0;
                        break;
                    case 6:
                        if (this.frame == 0) {
                            this.offsetX = 0;
                            break;
                        }
                        if (this.frame == 1) {
                            this.offsetX = 15;
                            break;
                        }
                        if (this.frame == 2) {
                            this.offsetX = 23;
                            break;
                        }
                        if (this.frame == 3) {
                            this.offsetX = 19;
                            break;
                        }
                        if (this.frame == 4) {
                            this.offsetX = 30;
                            break;
                        }
                        if (this.frame == 5) {
                            this.offsetX = 15;
                            break;
                        }
                        this.offsetX = 0;
                        break;
                    case 7:
                        // Dash frames 10 to 15; the negative values shift the sprite left.
                        if (this.frame == 10) {
                            this.offsetX = 0;
                            break;
                        }
                        if (this.frame == 11) {
                            this.offsetX = -15;
                            break;
                        }
                        if (this.frame == 12) {
                            this.offsetX = -9;
                            break;
                        }
                        if (this.frame == 13) {
                            this.offsetX = 0;
                            break;
                        }
                        if (this.frame == 14) {
                            this.offsetX = -13;
                            break;
                        }
                        if (this.frame == 15) {
                            this.offsetX = -14;
                            break;
                        }
                        this.offsetX = 0;
                        break;
                    case 8:
                        // Climb frame 21 is drawn 10 right and 9 down; any other frame in this
                        // state clears both offsets.
                        if (this.frame == 20) {
                            this.offsetY = 0;
                            this.offsetX = 0;
                            break;
                        }
                        if (this.frame == 21) {
                            this.offsetY = 9;
                            this.offsetX = 10;
                            break;
                        }
                        this.offsetY = 0;
                        this.offsetX = 0;
                        break;
                    case 10:
                        // hangFrames row 1 is 38 tall with a top of 0, against 35 and 3 for the
                        // others, and gets a 5-pixel downward shift.
                        if (this.frame == 1) {
                            this.offsetY = 5;
                        } else {
                            this.offsetY = 0;
                        }
                        if (this.frame == 0) {
                            this.offsetX = 0;
                            break;
                        }
                        if (this.frame == 1) {
                            this.offsetX = 8;
                            break;
                        }
                        if (this.frame == 2) {
                            this.offsetX = 6;
                            break;
                        }
                        if (this.frame == 3) {
                            this.offsetX = 1;
                            break;
                        }
                        if (this.frame == 4) {
                            this.offsetX = 1;
                            break;
                        }
                        this.offsetX = 0;
                        break;
                    case 20:
                        if (this.frame == 1) {
                            this.offsetX = -12;
                            break;
                        }
                        if (this.frame == 2) {
                            this.offsetX = -15;
                            break;
                        }
                        if (this.frame == 7) {
                            this.offsetX = -2;
                            break;
                        }
                        this.offsetX = 0;
                        break;
                }
                break;
            case 1:
                switch (this.state) {
                    case 0:
                        if (this.frame == 0) {
                            this.offsetX = 0;
                            break;
                        }
                        if (this.frame == 1) {
                            this.offsetX = 1;
                            break;
                        }
                        break;
                    case 8:
                        this.offsetX = 0;
                        if (this.frame == 20) {
                            this.offsetY = 0;
                            break;
                        }
                        if (this.frame == 21) {
                            this.offsetY = 9;
                            break;
                        }
                        this.offsetY = 0;
                        break;
                    case 10:
                        if (this.frame == 1) {
                            this.offsetY = 5;
                        } else {
                            this.offsetY = 0;
                        }
                        if (this.frame == 0) {
                            this.offsetX = 0;
                            break;
                        }
                        if (this.frame == 1) {
                            this.offsetX = 3;
                            break;
                        }
                        if (this.frame == 2) {
                            this.offsetX = 7;
                            break;
                        }
                        if (this.frame == 3) {
                            this.offsetX = 6;
                            break;
                        }
                        if (this.frame == 4) {
                            this.offsetX = -6;
                            break;
                        }
                        this.offsetX = 0;
                        break;
                    // Mirrored attack frames move far left as they widen, e.g. frame 6, 51 wide,
                    // shifts 58 left, so the extra width extends toward smaller posX, the side
                    // this facing moves toward.
                    case 20:
                        if (this.frame == 1) {
                            this.offsetX = -4;
                            break;
                        }
                        if (this.frame == 2) {
                            this.offsetX = -39;
                            break;
                        }
                        if (this.frame == 3) {
                            this.offsetX = -39;
                            break;
                        }
                        if (this.frame == 4) {
                            this.offsetX = -39;
                            break;
                        }
                        if (this.frame == 5) {
                            this.offsetX = 0;
                            break;
                        }
                        if (this.frame == 6) {
                            this.offsetX = -58;
                            break;
                        }
                        if (this.frame == 7) {
                            this.offsetX = -14;
                            break;
                        }
                        this.offsetX = 0;
                        break;
                }
                break;
        }
    }


    /**
     * Switches to falling when the ground under the feet is air. Idle, walking, dashing, attacking
     * and lifting test two points, posX + 5 and posX + width; crouching and crouch walking test
     * one point at two thirds or one third of the width by facing. On stage 1 a posY at or below
     * 288 counts as ground and is clamped to it.
     */
    public final void checkLanding(int i) {
        if ((this.state != 0) && (this.state != 7) && (this.state != 1) && (this.state != 20) && (this.state != 21)) {
            if (((this.state == 5) || (this.state == 6)) && (((this.facing == 0) && this.game.terrain.isAir(this.posX + this.width / 3 * 2, this.posY)) || ((this.facing == 1) && this.game.terrain.isAir(this.posX + this.width / 3, this.posY)))) {
                if (this.game.stage == 1) {
                    // Stage 1 has a fixed floor at 288, e.g. posY 290 is pulled back to 288 and
                    // the state is kept.
                    if (this.posY >= 288) {
                        this.posY = 288;
                        return;
                    }
                    this.state = 4;
                    return;
                }
                this.state = 4;
            }
        } else if (((this.facing == 0) && this.game.terrain.isAir(this.posX + 5, this.posY) && this.game.terrain.isAir(this.posX + this.width, this.posY)) || ((this.facing == 1) && this.game.terrain.isAir(this.posX + 5, this.posY) && this.game.terrain.isAir(this.posX + this.width, this.posY))) {
            if (this.game.stage == 1) {
                if (this.posY >= 288) {
                    this.posY = 288;
                    return;
                }
                this.state = 4;
                return;
            }
            this.state = 4;
        }
    }


    /**
     * Moves posX by speed toward the facing side after testing the tiles in the way, both along a
     * bar (state 10) and on the ground; whenever it stops short it clears moving and offsetX.
     */
    public final void moveAlongTerrain() {
        if (this.facing == 0) {
            if (this.state == 10) {
                // No bar above either end of the hanging sprite means the grip is gone, so the
                // player falls.
                if (this.game.terrain.isBarFree(this.posX + 5, this.posY - this.hangFrames[3][3]) && this.game.terrain.isBarFree(this.posX + this.hangFrames[3][2] - 5, this.posY - this.hangFrames[3][3])) {
                    this.state = 4;
                    this.moving = false;
                    this.offsetX = 0;
                    return;
                }
                // Looks for bar at the far end plus speed; past the end of the bar the player
                // stays hanging in state 9.
                if (this.game.terrain.hasBar(this.posX + this.hangFrames[3][2] + this.speed, this.posY - this.hangFrames[3][3])) {
                    // The edge test happens before the step, so the right edge can end up to speed
                    // pixels past the map width; checkStageExit only fires when the edge is
                    // strictly past that width, which this step can produce, while the clamp below
                    // places the edge exactly on it.
                    if (this.posX + this.width < this.game.terrain.tiles[0].length * 24) {
                        this.posX += this.speed;
                        return;
                    }
                    this.posX = this.game.terrain.tiles[0].length * 24 - this.width;
                    this.moving = false;
                    this.offsetX = 0;
                    return;
                }
                this.state = 9;
                this.moving = false;
                this.offsetX = 0;
                return;
            }
            // A ground step needs walkable tiles ahead at both the foot row (posY - 3) and the
            // head row (posY - height).
            if (this.game.terrain.isWalkable(this.posX + this.width + this.speed, this.posY - 3) && this.game.terrain.isWalkable(this.posX + this.width + this.speed, this.posY - this.height)) {
                if (this.posX + this.width < this.game.terrain.tiles[0].length * 24) {
                    this.posX += this.speed;
                    return;
                }
                this.posX = this.game.terrain.tiles[0].length * 24 - this.width;
                this.moving = false;
                this.offsetX = 0;
                return;
            }
            this.posX += 0;
            this.moving = false;
            this.offsetX = 0;
            return;
        }
        if (this.state == 10) {
            if (this.game.terrain.isBarFree(this.posX + 5, this.posY - this.hangFrames[3][3]) && this.game.terrain.isBarFree(this.posX + this.hangFrames[3][2] - 5, this.posY - this.hangFrames[3][3])) {
                this.moving = false;
                this.offsetX = 0;
                this.state = 4;
            } else if (this.game.terrain.hasBar(this.posX - this.speed, this.posY - this.hangFrames[3][3])) {
                this.posX -= this.speed;
            } else {
                this.moving = false;
                this.offsetX = 0;
                this.state = 9;
            }
        } else if (this.game.terrain.isWalkable(this.posX - this.speed, this.posY - 3) && this.game.terrain.isWalkable(this.posX - this.speed, this.posY - this.height)) {
            this.posX -= this.speed;
        } else {
            // Blocked on the left: posX snaps to the tile boundary just right of the blocking
            // tile, e.g. posX 50 with speed 7 gives 43 / 24 * 24 + 24 = 48.
            this.posX = (this.posX - this.speed) / 24 * 24 + 24;
            this.moving = false;
            this.offsetX = 0;
            this.posX -= 0;
        }
        // Left map edge: posX is kept at 0 or more.
        if (this.posX <= 0) {
            this.posX = 0;
            this.offsetX = 0;
            this.moving = false;
        }
    }


    /**
     * Advances the player one tick: death checks first, then the threat icon, then the current
     * state's work, then the stage exit test. Drawing happens in paintPlayer and paintHud. Once
     * dead is set, each call only asks the game for next state 17.
     */
    public final void updateAndDraw(Graphics g) {
        if (this.tick++ >= 999999999L) {
            this.tick = 0L;
        }
        if (this.dead) {
            this.game.nextState = 17;
            return;
        }
        // Three death triggers: hp used up, sinking more than 100 pixels below the bottom of the
        // map, and, on stage 2, either foot point leaving safe ground.
        if (this.hp <= 0) {
            this.state = 12;
        }
        if (this.posY >= this.game.terrain.tiles.length * 24 + 100) {
            this.state = 12;
        }

        if (this.game.stage == 2 && ((this.facing == 0 && (!this.game.terrain.isSafeGround(this.posX + 5, this.posY - 0) || !this.game.terrain.isSafeGround(this.posX + this.width / 2, this.posY - 0)))
                || (this.facing == 1 && (!this.game.terrain.isSafeGround(this.posX + 5, this.posY - 0) || !this.game.terrain.isSafeGround(this.posX + this.width / 2, this.posY - 0))))) {
            this.state = 12;
        }

        // Stage 5 skips the threat check, as it also skips the grabs and hurt damage elsewhere.
        if (this.game.stage != 5) {
            this.updateThreat();
        }

        switch (this.state) {
            case 0:
                switch (this.form) {
                    case 1:
                        // Idle alternates standFrames 0 and 1: counts 1 to 9 show frame 0, 10 to
                        // 19 frame 1, and after 19 the counter restarts at 0.
                        if (this.idleCounter >= 0 && this.idleCounter < 19) {
                            this.idleCounter++;
                            this.frame = (byte) (this.idleCounter / 10);
                        } else {
                            this.idleCounter = 0;
                            this.frame = 0;
                        }
                        this.updateOffsets();
                        this.updateHitbox();
                        this.checkLanding(5);
                        break;
                }
                break;
            case 1:
                this.speed = 7;
                switch (this.form) {
                    case 1:
                        // Walk loops over walkSequence; the wrap also clears both tap counters, so
                        // a second tap after a full walk cycle starts counting afresh instead of
                        // making a dash.
                        if (this.walkIndex >= 0 && this.walkIndex < this.walkSequence.length - 1) {
                            this.walkIndex++;
                        } else {
                            this.walkIndex = 0;
                            this.frame = 0;
                            this.rightTaps = 0;
                            this.leftTaps = 0;
                        }
                        this.frame = this.walkSequence[this.walkIndex];
                        this.updateHitbox();
                        this.updateOffsets();
                        if (this.moving) {
                            this.moveAlongTerrain();
                        }
                        this.checkLanding(5);
                        break;
                }
                break;
            case 2:
                switch (this.form) {
                    case 1:
                        // Jump wind-up holds frame 16 for two ticks before the rise.
                        this.frame = 16;
                        this.updateHitbox();
                        this.jumpTick++;
                        if (this.jumpTick > 1) {
                            this.state = 3;
                            this.jumpTick = 0;
                        }
                        break;
                }
                break;
            case 3:
                switch (this.form) {
                    case 1:
                        this.jumpTick++;
                        // Rising frames: 17 on the first tick, 18 on the second, 19 afterward.
                        if (this.jumpTick <= 1) {
                            this.frame = 17;
                        } else if (this.jumpTick <= 2) {
                            this.frame = 18;
                        } else if (this.jumpTick <= 7) {
                            this.frame = 19;
                        } else if (this.jumpTick == 8) {
                            this.frame = 19;
                        }
                        this.updateHitbox();

                        // With no bar overhead on either side, the rise runs 20 pixels on ticks 1
                        // to 3, 15 on ticks 4 and 5 and 7 on tick 6, then falls on tick 7: 97
                        // pixels in all when the head is never blocked. A blocked head switches to
                        // falling early.
                        if ((this.game.terrain.isBarFree(this.posX + 10, this.posY - this.hangFrames[3][3])) && (this.game.terrain.isBarFree(this.posX + this.hangFrames[3][2] - 10, this.posY - this.hangFrames[3][3]))) {
                            if (this.jumpTick <= 3) {
                                this.verticalStep = 20;
                                if ((this.game.terrain.isHeadClear(this.posX, this.posY - this.height - this.verticalStep)) && (this.game.terrain.isHeadClear(this.posX + this.width, this.posY - this.height - this.verticalStep))) {
                                    this.posY -= this.verticalStep;
                                } else {
                                    this.jumpTick = 0;
                                    this.state = 4;
                                }
                            } else if (this.jumpTick <= 5) {
                                this.verticalStep = 15;
                                if ((this.game.terrain.isHeadClear(this.posX, this.posY - this.height - this.verticalStep)) && (this.game.terrain.isHeadClear(this.posX + this.width, this.posY - this.height - this.verticalStep))) {
                                    this.posY -= this.verticalStep;
                                } else {
                                    this.jumpTick = 0;
                                    this.state = 4;
                                }
                            } else if (this.jumpTick <= 6) {
                                this.verticalStep = 7;
                                if ((this.game.terrain.isHeadClear(this.posX, this.posY - this.height - this.verticalStep)) && (this.game.terrain.isHeadClear(this.posX + this.width, this.posY - this.height - this.verticalStep))) {
                                    this.posY -= this.verticalStep;
                                } else {
                                    this.jumpTick = 0;
                                    this.state = 4;
                                }
                            } else if (this.jumpTick == 7) {
                                this.jumpTick = 0;
                                this.state = 4;
                            }

                            // Airborne drift: with a direction held, posX moves 15 per tick toward
                            // the facing side, probing with the airborne frame's width of 25.
                            if (this.moving && this.jumping) {
                                this.width = this.standFrames[17][2];
                                this.speed = 15;
                                if (this.facing == 0) {
                                    if (this.game.terrain.isWalkable(this.posX + this.width, this.posY - 5)) {
                                        if (this.game.terrain.isWalkable(this.posX + this.width, this.posY - this.height)) {
                                            if (this.posX + this.width < this.game.terrain.tiles[0].length * 24) {
                                                this.posX += this.speed;
                                            } else {
                                                this.posX = this.game.terrain.tiles[0].length * 24 - this.width;
                                                this.moving = false;
                                                this.offsetX = 0;
                                            }
                                        }
                                    }
                                } else {
                                    if (this.game.terrain.isWalkable(this.posX, this.posY - 5)) {
                                        if (this.game.terrain.isWalkable(this.posX, this.posY - this.height)) {
                                            this.posX -= this.speed;
                                        }
                                    }
                                    if (this.posX <= 0) {
                                        this.posX = 0;
                                        this.offsetX = 0;
                                        this.moving = false;
                                    }
                                }
                            }
                        } else {
                            // caught a bar while jumping
                            this.state = 9;
                            this.jumping = false;
                            this.moving = false;
                            this.frame = 0;
                            this.jumpTick = 0;
                        }
                        break;
                }
                break;
            case 4:
                switch (this.form) {
                    case 1:
                        this.updateHitbox();
                        // Ground under the leading third of the sprite ends the fall on the
                        // current tile row, e.g. posY 250 snaps to 240.
                        if ((this.facing == 0) && !this.game.terrain.isAir(this.posX + this.width / 3, this.posY) || ((this.facing == 1) && !this.game.terrain.isAir(this.posX + this.width / 3 * 2, this.posY))) {
                            this.posY = this.posY / 24 * 24;
                            this.state = 16;
                        } else {
                            // Otherwise the player drops a full tile when both probe points a tile
                            // lower are air, or lands on the next row down, e.g. posY 250 becomes
                            // 264.
                            this.verticalStep = 24;
                            this.width = this.standFrames[0][2];
                            if (((this.facing == 0) && this.game.terrain.isAir(this.posX + 5, this.posY + this.verticalStep) && this.game.terrain.isAir(this.posX + this.width - 2, this.posY + this.verticalStep)) || ((this.facing == 1) && this.game.terrain.isAir(this.posX + 5, this.posY + this.verticalStep) && this.game.terrain.isAir(this.posX + this.width - 2, this.posY + this.verticalStep))) {
                                this.frame = 17;
                                this.posY += this.verticalStep;
                                // Stage 1 stops the fall at its 288 floor.
                                if (this.game.stage == 1 && this.posY >= 288) {
                                    this.posY = 288;
                                    this.state = 16;
                                }
                            } else {
                                this.posY = this.posY / 24 * 24 + 24;
                                this.state = 16;
                            }
                        }

                        if (this.moving && this.jumping) {
                            this.width = this.standFrames[17][2];
                            this.speed = 15;
                            if (this.facing == 0) {
                                if (this.game.terrain.isWalkable(this.posX + this.width, this.posY - 5)) {
                                    if (this.game.terrain.isWalkable(this.posX + this.width, this.posY - this.height)) {
                                        if (this.posX + this.width < this.game.terrain.tiles[0].length * 24) {
                                            this.posX += this.speed;
                                        } else {
                                            this.posX = this.game.terrain.tiles[0].length * 24 - this.width;
                                            this.moving = false;
                                            this.offsetX = 0;
                                        }
                                    }
                                }
                            } else {
                                if (this.game.terrain.isWalkable(this.posX, this.posY - 5)) {
                                    if (this.game.terrain.isWalkable(this.posX, this.posY - this.height)) {
                                        this.posX -= this.speed;
                                    }
                                }
                                if (this.posX <= 0) {
                                    this.posX = 0;
                                    this.offsetX = 0;
                                    this.moving = false;
                                }
                            }
                        }
                        break;
                }
                break;
            case 5:
                switch (this.form) {
                    case 1:
                        this.frame = 2;
                        this.updateHitbox();
                        break;
                }
                break;
            case 6:
                this.speed = 7;
                switch (this.form) {
                    case 1:
                        // Crouch walk shows each crouchFrames row for two ticks from the doubled
                        // sequence.
                        if (this.crouchWalkIndex >= 0 && this.crouchWalkIndex < this.crouchWalkSequence.length - 1) {
                            this.crouchWalkIndex++;
                        } else {
                            this.crouchWalkIndex = 0;
                            this.frame = 0;
                        }
                        this.frame = this.crouchWalkSequence[this.crouchWalkIndex];
                        this.updateHitbox();
                        this.updateOffsets();
                        if (this.moving) {
                            this.moveAlongTerrain();
                        }
                        this.checkLanding(5);
                        break;
                }
                break;
            case 7:
                this.speed = 15;
                switch (this.form) {
                    case 1:
                        if (this.dashIndex >= 0 && this.dashIndex < this.dashSequence.length - 1) {
                            this.dashIndex++;
                        } else {
                            this.dashIndex = 0;
                            this.frame = 0;
                        }
                        // Dust frame cycles 0, 1, 2 alongside the dash.
                        if (this.smogFrame >= 0 && this.smogFrame < 2) {
                            this.smogFrame++;
                        } else {
                            this.smogFrame = 0;
                        }
                        this.frame = this.dashSequence[this.dashIndex];
                        this.updateHitbox();
                        this.updateOffsets();
                        if (this.moving) {
                            this.moveAlongTerrain();
                        }
                        this.checkLanding(5);
                        break;
                }
                break;
            case 8:
                switch (this.form) {
                    case 1:
                        // Climbing steps climbIndex up to 5; with falling set by the wall grab,
                        // the last step hands over to the wall kick below before the wrap is
                        // reached, so the switch to falling here applies only when falling is
                        // clear.
                        if (this.climbIndex >= 0 && this.climbIndex < this.climbSequence.length - 1) {
                            this.climbIndex++;
                        } else {
                            this.climbIndex = 0;
                            this.frame = 0;
                            this.offsetX = 0;
                            this.offsetY = 0;
                            if (!this.falling) {
                                this.state = 4;
                            }
                        }
                        this.frame = this.climbSequence[this.climbIndex];
                        this.updateHitbox();
                        this.updateOffsets();

                        // wall kick: turn around and jump off
                        if (this.falling && this.climbIndex == this.climbSequence.length - 1) {
                            this.state = 18;
                            if (this.facing == 0) {
                                this.facing = 1;
                            } else {
                                this.facing = 0;
                            }
                            this.climbIndex = 0;
                            this.frame = 0;
                            this.offsetX = 0;
                            this.offsetY = 0;
                        }
                        break;
                }
                break;
            case 9:
                switch (this.form) {
                    case 1:
                        this.frame = 0;
                        this.updateHitbox();
                        break;
                }
                break;
            case 10:
                this.speed = 2;
                switch (this.form) {
                    case 1:
                        if (this.hangMoveIndex >= 0 && this.hangMoveIndex < this.hangMoveSequence.length - 1) {
                            this.hangMoveIndex++;
                        } else {
                            this.hangMoveIndex = 0;
                            this.frame = 0;
                        }
                        this.frame = this.hangMoveSequence[this.hangMoveIndex];
                        this.updateHitbox();
                        // Bar movement keeps a fixed height of 35 from hangFrames row 0, so frame
                        // 1's extra height does not change the probes.
                        this.height = this.hangFrames[0][3];
                        this.updateOffsets();
                        if (this.moving) {
                            this.moveAlongTerrain();
                        }
                        break;
                }
                break;
            case 12:
                // Dying shows deathSequence over five ticks; the sixth call sets dead, which stops
                // drawing and, on the next call, hands the game state 17.
                this.frame = this.deathSequence[this.deathIndex];
                if (this.deathIndex >= 0 && this.deathIndex < this.deathSequence.length - 1) {
                    this.deathIndex++;
                    break;
                }
                this.deathIndex = 0;
                this.frame = 0;
                this.dead = true;
                break;
            case 16:
                switch (this.form) {
                    case 1:
                        // Landing holds frame 16 for two ticks, ends any drift, then returns to
                        // idle.
                        this.frame = 16;
                        this.updateHitbox();
                        this.jumping = false;
                        this.moving = false;
                        this.jumpTick++;
                        if (this.jumpTick > 1) {
                            this.state = 0;
                            this.jumpTick = 0;
                        }
                        break;
                }
                break;
            case 18:
                // Wall kick rises 10 pixels and moves 20 toward the new facing on each of six
                // ticks, 60 pixels up in all, then falls.
                this.speed = 20;
                this.verticalStep = 10;
                switch (this.form) {
                    case 1:
                        this.frame = 17;
                        if (this.facing == 0) {
                            this.posY -= this.verticalStep;
                            this.width = this.standFrames[17][2];
                            if (this.facing == 0 && this.game.terrain.isWalkable(this.posX + this.width, this.posY - 5) && this.game.terrain.isWalkable(this.posX + this.width, this.posY - this.height)) {
                                if (this.posX + this.width < this.game.terrain.tiles[0].length * 24) {
                                    this.posX += this.speed;
                                } else {
                                    this.posX = this.game.terrain.tiles[0].length * 24 - this.width;
                                    this.offsetX = 0;
                                }
                            }
                        } else {
                            this.posY -= this.verticalStep;
                            if (this.facing == 1) {
                                if (this.game.terrain.isWalkable(this.posX, this.posY - 5) && this.game.terrain.isWalkable(this.posX, this.posY - this.height)) {
                                    this.posX -= this.speed;
                                }
                                if (this.posX <= 0) {
                                    this.posX = 0;
                                    this.offsetX = 0;
                                }
                            }
                        }
                        if (this.jumpTick < 5) {
                            this.jumpTick++;
                        } else {
                            this.jumpTick = 0;
                            this.frame = 0;
                            this.falling = false;
                            this.state = 4;
                        }
                        this.updateOffsets();
                        break;
                }
                break;
            case 19:
                switch (this.form) {
                    case 1:
                        // Hurt shows frame 0 of the dead sheet for four ticks; damage comes only
                        // at the end, while state is still 19, so applyHurtDamage takes its
                        // branch.
                        this.frame = this.hurtSequence[this.hurtIndex];
                        if (this.hurtIndex >= 0 && this.hurtIndex < this.hurtSequence.length - 1) {
                            this.hurtIndex++;
                        } else {
                            this.applyHurtDamage();
                            this.hurtIndex = 0;
                            this.frame = 0;
                            this.state = 0;
                            this.jumping = false;
                        }
                        this.updateHitbox();
                        this.updateOffsets();
                        break;
                }
                break;
            case 20:
                switch (this.form) {
                    case 1:
                        // Frame is read before the index advances, so the last entry, 0, is shown
                        // on the tick that returns to idle.
                        this.frame = this.attackSequence[this.attackIndex];
                        if (this.attackIndex >= 0 && this.attackIndex < this.attackSequence.length - 1) {
                            this.attackIndex++;
                        } else {
                            this.attackIndex = 0;
                            this.frame = 0;
                            this.state = 0;
                        }
                        this.updateHitbox();
                        this.updateOffsets();
                        // Hit test on rows 2, 4 and 6 against the enemy manager's current target;
                        // a hit sets that enemy's action to 3 and zeroes its timers and link.
                        // Because canHitTarget rejects action 3, later hit rows of the same swing
                        // pass over the enemy unless its action changes first.
                        if ((this.game.stage != 5) && ((this.frame == 6) || (this.frame == 2) || (this.frame == 4)) && this.canHitTarget()) {
                            this.game.enemyManager.enemies[this.game.enemyManager.targetIndex][this.game.enemyManager.colAction] = 3;
                            this.game.enemyManager.enemies[this.game.enemyManager.targetIndex][this.game.enemyManager.colTimer] = 0;
                            this.game.enemyManager.enemies[this.game.enemyManager.targetIndex][this.game.enemyManager.colFrameTimer] = 0;
                            this.game.enemyManager.enemies[this.game.enemyManager.targetIndex][this.game.enemyManager.colLink] = 0;
                        }
                        this.checkLanding(5);
                        break;
                }
                break;
            case 21:
                switch (this.form) {
                    case 1:
                        // Until an enemy is found below, the player drops 20 pixels per tick on
                        // the first lift frame; hasMonsterAbove stores a found enemy in
                        // grabTarget, which starts the lift on the next tick.
                        if (this.grabTarget == -1) {
                            this.frame = this.liftSequence[0];
                            this.updateHitbox();
                            if (!this.hasMonsterAbove()) {
                                this.posY += 20;
                                this.checkLanding(5);
                                // Ground under the feet ends the drop as a landing, as in the fall.
                                if (this.state == 21) {
                                    this.posY = this.posY / 24 * 24;
                                    this.state = 16;
                                }
                            }
                            break;
                        }
                        // With a target held, liftIndex walks liftSequence, and the row it gives
                        // decides what happens to the enemy.
                        if (this.liftIndex >= 0 && this.liftIndex < this.liftSequence.length - 1) {
                            this.liftIndex++;
                        } else {
                            this.liftIndex = 0;
                            this.frame = 0;
                            this.state = 0;
                        }
                        this.frame = this.liftSequence[this.liftIndex];
                        this.updateHitbox();
                        this.updateOffsets();
                        switch (this.frame) {
                            // Row 1: the enemy is seized (action 5, pose 0) and the player stands
                            // 10 pixels below its top edge colY - colHeight; all three enemy types
                            // get the same treatment.
                            case 1:
                                this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colAction] = 5;
                                this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colFrame] = 0;
                                switch (this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colType]) {
                                    case 0:
                                        this.posY = this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colY] - this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colHeight] + 10;
                                        this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colFrame] = 0;
                                        break;
                                    case 1:
                                        this.posY = this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colY] - this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colHeight] + 10;
                                        this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colFrame] = 0;
                                        break;
                                    case 2:
                                        this.posY = this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colY] - this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colHeight] + 10;
                                        this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colFrame] = 0;
                                        break;
                                }
                                break;
                            case 2:
                                // Row 2, the long hold: the enemy pose follows liftIndex (type 0
                                // cycles 1, 2, 3, 1, 2; types 1 and 2 alternate 0 and 1), and the
                                // player rides 5 above the enemy's colY at an x set by type and
                                // facing. At the last index the enemy is deactivated with hp 0 and
                                // the player returns to idle.
                                switch (this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colType]) {
                                    case 0:
                                        switch (this.liftIndex) {
                                            case 2:
                                                this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colFrame] = 1;
                                                break;
                                            case 3:
                                                this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colFrame] = 2;
                                                break;
                                            case 4:
                                                this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colFrame] = 3;
                                                break;
                                            case 5:
                                                this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colFrame] = 1;
                                                break;
                                            case 6:
                                                this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colFrame] = 2;
                                                break;
                                        }
                                        this.posY = this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colY] - 5;
                                        if (this.facing == 1) {
                                            this.posX = this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colX] + 9;
                                        } else {
                                            this.posX = this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colX] + 6;
                                        }
                                        if (this.liftIndex == this.liftSequence.length - 1) {
                                            this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colActive] = 0;
                                            this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colHp] = 0;
                                            this.liftIndex = 0;
                                            this.frame = 0;
                                            this.state = 0;
                                            this.grabTarget = -1;
                                        }
                                        break;
                                    case 1:
                                    case 2:
                                        switch (this.liftIndex) {
                                            case 2:
                                                this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colFrame] = 0;
                                                break;
                                            case 3:
                                                this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colFrame] = 1;
                                                break;
                                            case 4:
                                                this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colFrame] = 0;
                                                break;
                                            case 5:
                                                this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colFrame] = 1;
                                                break;
                                            case 6:
                                                this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colFrame] = 0;
                                                break;
                                        }
                                        this.posY = this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colY] - 5;
                                        if (this.facing == 1) {
                                            this.posX = this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colX] + 20;
                                        } else {
                                            this.posX = this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colX] + 9;
                                        }
                                        if (this.liftIndex == this.liftSequence.length - 1) {
                                            this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colActive] = 0;
                                            this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colHp] = 0;
                                            this.liftIndex = 0;
                                            this.frame = 0;
                                            this.state = 0;
                                            this.grabTarget = -1;
                                        }
                                        break;
                                }
                                break;
                            default:
                                // Rows 3 to 6 near the end of the sequence give the enemy its
                                // thrown pose, 4 for type 0 and 2 for types 1 and 2, with its
                                // frame timer reset.
                                switch (this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colType]) {
                                    case 0:
                                        this.posY = this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colY] - 5;
                                        this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colFrame] = 4;
                                        this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colFrameTimer] = 0;
                                        break;
                                    case 1:
                                    case 2:
                                        this.posY = this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colY] - 5;
                                        this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colFrame] = 2;
                                        this.game.enemyManager.enemies[this.grabTarget][this.game.enemyManager.colFrameTimer] = 0;
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 23:
                try {
                    // Frame is read before backAttackIndex advances, so the index tested below is
                    // one ahead of the frame shown; e.g. entry 11 is frame 2 and is shown with
                    // backAttackIndex already 12.
                    this.frame = this.backAttackSequence[this.backAttackIndex];
                    if (this.backAttackIndex >= 0 && this.backAttackIndex < this.backAttackSequence.length - 1) {
                        this.backAttackIndex++;
                    } else {
                        this.backAttackIndex = 0;
                        this.frame = 0;
                        this.state = 0;
                    }
                    this.updateHitbox();
                    this.updateOffsets();
                } catch (Exception e) {
                    System.out.println("qqqqqqqqqqqqqqq1111111111111111" + e);
                }
                try {
                    // Each throw frame fixes the player's x against the held enemy's colX by type
                    // and facing and sets the enemy's pose; any error here is caught and printed.
                    switch (this.frame) {
                        case 0:
                            switch (this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colType]) {
                                case 0:
                                    this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 5;
                                    if (this.facing == 0) {
                                        this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] - 15;
                                    } else {
                                        this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] + 8;
                                    }
                                    break;
                                case 1:
                                case 2:
                                    this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 3;
                                    if (this.facing == 0) {
                                        this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] - 17;
                                    } else {
                                        this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] + 3;
                                    }
                                    break;
                            }
                            break;
                        case 1:
                            switch (this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colType]) {
                                case 0:
                                    this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 5;
                                    if (this.facing == 0) {
                                        this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] - 8;
                                    } else {
                                        this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] + 7;
                                    }
                                    break;
                                case 1:
                                case 2:
                                    this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 3;
                                    if (this.facing == 0) {
                                        this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] - 10;
                                    } else {
                                        this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] + 2;
                                    }
                                    break;
                            }
                            break;
                        case 2:
                            switch (this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colType]) {
                                case 0:
                                    this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 6;
                                    if (this.facing == 0) {
                                        this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] - 10;
                                    } else {
                                        this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] + 6;
                                    }
                                    // At indexes 12 and 14 player and enemy rise together by 40
                                    // pixels, 80 in all; indexes 30 and 34 bring them back down by
                                    // the same amount.
                                    if (this.backAttackIndex == 12 || this.backAttackIndex == 14) {
                                        this.posY -= 40;
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colY] -= 40;
                                    }
                                    break;
                                case 1:
                                case 2:
                                    this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 4;
                                    if (this.facing == 0) {
                                        this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] - 11;
                                    } else {
                                        this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] + 2;
                                    }
                                    if (this.backAttackIndex == 12 || this.backAttackIndex == 14) {
                                        this.posY -= 40;
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colY] -= 40;
                                    }
                                    break;
                            }
                            break;
                        case 3:
                            switch (this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colType]) {
                                case 0:
                                    this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 7;
                                    if (this.facing == 0) {
                                        this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] + 10;
                                    } else {
                                        this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] - 7;
                                    }
                                    break;
                                case 1:
                                case 2:
                                    this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 5;
                                    if (this.facing == 0) {
                                        this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] + 9;
                                    } else {
                                        this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] - 2;
                                    }
                                    break;
                            }
                            break;
                        case 4:
                            switch (this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colType]) {
                                case 0:
                                    if (this.backAttackIndex == 28) {
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 8;
                                        if (this.facing == 0) {
                                            this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] + 5;
                                        } else {
                                            this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] - 7;
                                        }
                                    } else if (this.backAttackIndex == 30) {
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 8;
                                        if (this.facing == 0) {
                                            this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] + 4;
                                        } else {
                                            this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] - 7;
                                        }
                                        this.posY += 40;
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colY] += 40;
                                    } else if (this.backAttackIndex == 34) {
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 9;
                                        if (this.facing == 0) {
                                            this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] + 9;
                                        } else {
                                            this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] - 7;
                                        }
                                        this.posY += 40;
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colY] += 40;
                                    } else if (this.backAttackIndex == 36) {
                                        // Index 36 sets the landing pose; the last index hands the
                                        // enemy action 4 with hp 0 and frees the player.
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 10;
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrameTimer] = 0;
                                    } else if (this.backAttackIndex == this.backAttackSequence.length - 1) {
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colAction] = 4;
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 0;
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colHp] = 0;
                                        this.backAttackIndex = 0;
                                        this.frame = 0;
                                        this.state = 0;
                                        this.throwTarget = -1;
                                    }
                                    break;
                                case 1:
                                case 2:
                                    if (this.backAttackIndex == 28) {
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 6;
                                        if (this.facing == 0) {
                                            this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] + 2;
                                        } else {
                                            this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] - 9;
                                        }
                                    } else if (this.backAttackIndex == 30) {
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 6;
                                        if (this.facing == 0) {
                                            this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] + 2;
                                        } else {
                                            this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] - 9;
                                        }
                                        this.posY += 40;
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colY] += 40;
                                    } else if (this.backAttackIndex == 34) {
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 7;
                                        if (this.facing == 0) {
                                            this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] + 1;
                                        } else {
                                            this.posX = this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colX] - 8;
                                        }
                                        this.posY += 40;
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colY] += 40;
                                    } else if (this.backAttackIndex == 36) {
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 8;
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrameTimer] = 0;
                                    } else if (this.backAttackIndex == this.backAttackSequence.length - 1) {
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colAction] = 4;
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 0;
                                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colHp] = 0;
                                        this.backAttackIndex = 0;
                                        this.frame = 0;
                                        this.state = 0;
                                        this.throwTarget = -1;
                                    }
                                    break;
                            }
                            break;
                    }
                } catch (Exception e) {
                    System.out.println("QQQQQQQQQQQQQQ!!!!!!!!!!!!!!!!!!!!!!!!" + e);
                }
                break;
            default:
                break;
        }
        // Runs after every state, so an overshoot past the right edge from this tick's move is
        // seen in the same tick.
        this.checkStageExit();
    }

    /**
     * True when an active, live enemy facing the same way, unlinked (colLink -1) and not in action
     * 3 lies within 20 pixels of posX on either side of its body; height is ignored, and
     * onKeyPressed asks only while falling.
     */
    public final boolean canLandOnEnemy() {
        for (int i = 0; i < this.game.enemyManager.enemies.length; i++) {
            if (this.game.enemyManager.enemies[i][this.game.enemyManager.colFacing] == this.facing
                    && this.game.enemyManager.enemies[i][this.game.enemyManager.colActive] == 1
                    && this.game.enemyManager.enemies[i][this.game.enemyManager.colHp] > 0
                    && this.game.enemyManager.enemies[i][this.game.enemyManager.colLink] == -1
                    && this.game.enemyManager.enemies[i][this.game.enemyManager.colAction] != 3
                    && this.posX > this.game.enemyManager.enemies[i][this.game.enemyManager.colX] - 20
                    && this.posX < this.game.enemyManager.enemies[i][this.game.enemyManager.colX] + this.game.enemyManager.enemies[i][this.game.enemyManager.colWidth] + 20) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like canLandOnEnemy with a 40-pixel margin and no link check, plus a height test: posY + 20
     * must pass the enemy's top edge. E.g. an enemy at colY 288 and 30 tall has its top at 258, so
     * posY 240 (260 > 258) matches. The first match goes into grabTarget.
     */
    public final boolean hasMonsterAbove() {
        for (int i = 0; i < this.game.enemyManager.enemies.length; i++) {
            if (this.game.enemyManager.enemies[i][this.game.enemyManager.colFacing] == this.facing
                    && this.game.enemyManager.enemies[i][this.game.enemyManager.colActive] == 1
                    && this.game.enemyManager.enemies[i][this.game.enemyManager.colHp] > 0
                    && this.game.enemyManager.enemies[i][this.game.enemyManager.colAction] != 3
                    && this.posX > this.game.enemyManager.enemies[i][this.game.enemyManager.colX] - 40
                    && this.posX < this.game.enemyManager.enemies[i][this.game.enemyManager.colX] + this.game.enemyManager.enemies[i][this.game.enemyManager.colWidth] + 40
                    && this.posY + 20 > this.game.enemyManager.enemies[i][this.game.enemyManager.colY] - this.game.enemyManager.enemies[i][this.game.enemyManager.colHeight]) {
                this.grabTarget = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for an enemy with its back to the player: same facing, feet within 20 pixels
     * vertically, and the player's leading edge between 20 pixels behind the enemy and its middle.
     * For facing 0 that means colX - 20 < posX + width < colX + colWidth / 2; facing 1 mirrors it
     * on the enemy's right side. The first match goes into throwTarget.
     */
    public final boolean findBackTarget() {
        for (int i = 0; i < this.game.enemyManager.enemies.length; i++) {
            if (this.game.enemyManager.enemies[i][this.game.enemyManager.colActive] == 1
                    && this.game.enemyManager.enemies[i][this.game.enemyManager.colHp] > 0
                    && this.game.enemyManager.enemies[i][this.game.enemyManager.colAction] != 3
                    && Math.abs(this.posY - this.game.enemyManager.enemies[i][this.game.enemyManager.colY]) < 20
                    && (this.game.enemyManager.enemies[i][this.game.enemyManager.colFacing] == 0 && this.facing == 0
                    && this.posX + this.width > this.game.enemyManager.enemies[i][this.game.enemyManager.colX] - 20
                    && this.posX + this.width < this.game.enemyManager.enemies[i][this.game.enemyManager.colX] + this.game.enemyManager.enemies[i][this.game.enemyManager.colWidth] / 2
                    || this.game.enemyManager.enemies[i][this.game.enemyManager.colFacing] == 1 && this.facing == 1
                    && this.posX < this.game.enemyManager.enemies[i][this.game.enemyManager.colX] + this.game.enemyManager.enemies[i][this.game.enemyManager.colWidth] + 20
                    && this.posX > this.game.enemyManager.enemies[i][this.game.enemyManager.colX] + this.game.enemyManager.enemies[i][this.game.enemyManager.colWidth] / 2)) {
                this.throwTarget = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Only enemies in action 5 or 6 count. It reports danger when such an enemy is within 10
     * pixels vertically of an idle, walking or dashing player in the same behind-the-back zone
     * findBackTarget uses, or when a falling player is above one within 20 pixels horizontally.
     */
    public final boolean isInDanger() {
        for (int i = 0; i < this.game.enemyManager.enemies.length; i++) {
            int pending = 0;
            if (this.game.enemyManager.enemies[i][this.game.enemyManager.colAction] != 5 && this.game.enemyManager.enemies[i][this.game.enemyManager.colAction] != 6) {
                if (this.game.enemyManager.enemies[i][this.game.enemyManager.colFacing] == 0) {}
            } else {
                if (this.game.enemyManager.enemies[i][this.game.enemyManager.colActive] == 1
                        && this.game.enemyManager.enemies[i][this.game.enemyManager.colAction] != 3
                        && Math.abs(this.posY - this.game.enemyManager.enemies[i][this.game.enemyManager.colY]) < 10
                        && (this.state == 0 || this.state == 1 || this.state == 7)
                        && (this.game.enemyManager.enemies[i][this.game.enemyManager.colFacing] == 0 && this.facing == 0
                        && this.posX + this.width > this.game.enemyManager.enemies[i][this.game.enemyManager.colX] - 20
                        && this.posX + this.width < this.game.enemyManager.enemies[i][this.game.enemyManager.colX] + this.game.enemyManager.enemies[i][this.game.enemyManager.colWidth] / 2
                        || this.game.enemyManager.enemies[i][this.game.enemyManager.colFacing] == 1 && this.facing == 1
                        && this.posX < this.game.enemyManager.enemies[i][this.game.enemyManager.colX] + this.game.enemyManager.enemies[i][this.game.enemyManager.colWidth] + 20
                        && this.posX > this.game.enemyManager.enemies[i][this.game.enemyManager.colX] + this.game.enemyManager.enemies[i][this.game.enemyManager.colWidth] / 2)) {
                    return true;
                }
                if (this.game.enemyManager.enemies[i][this.game.enemyManager.colFacing] == this.facing
                        && this.game.enemyManager.enemies[i][this.game.enemyManager.colActive] == 1
                        && this.game.enemyManager.enemies[i][this.game.enemyManager.colAction] != 3
                        && this.posX > this.game.enemyManager.enemies[i][this.game.enemyManager.colX] - 20
                        && this.posX < this.game.enemyManager.enemies[i][this.game.enemyManager.colX] + this.game.enemyManager.enemies[i][this.game.enemyManager.colWidth] + 20
                        && this.posY < this.game.enemyManager.enemies[i][this.game.enemyManager.colY] && this.state == 4) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Picks headIcon: 2 while in danger, else 1 if the enemy manager reports an attacker, else 0;
     * warningTicks counts danger ticks and wraps after 50.
     */
    public final void updateThreat() {
        if (this.isInDanger()) {
            this.headIcon = 2;
            this.warningTicks++;
            if (this.warningTicks > 50) {
                this.warningTicks = 0;
                return;
            }
        } else {
            if (this.game.enemyManager.hasAttacker()) {
                this.headIcon = 1;
                return;
            }
            this.headIcon = 0;
        }
    }

    /**
     * Ends or advances a stage once the right edge passes the map width: stages 1 and 3 advance
     * the stage, request state 12 and set stageAdvance, but only with posY under 133 and 85; stage
     * 2 under 133 sets exitReached. Stage 4 ends when the boss image's right edge is on screen
     * (under 128) and the player is within 50 pixels of its height.
     */
    public final void checkStageExit() {
        if (this.posX + this.width > this.game.terrain.tiles[0].length * 24) {
            if (this.game.stage == 1) {
                if (this.posY < 133) {
                    this.game.stage++;
                    this.game.nextState = 12;
                    this.game.stageAdvance = true;
                }
            } else if (this.game.stage == 2) {
                if (this.posY < 133) {
                    this.game.exitReached = true;
                }
            } else if (this.game.stage == 3 && this.posY < 85) {
                this.game.stage++;
                this.game.nextState = 12;
                this.game.stageAdvance = true;
            }
        }

        if (this.game.stage == 4 && (this.bossx + this.bossImage.getWidth() + this.game.cameraX < 128) && (Math.abs(this.posY - this.bossy) < 50)) {
            this.game.exitReached = true;
        }
    }

    /**
     * Overlap test between the player's box, shifted by offsetX, and the current target's box,
     * shifted by an x taken from the enemy type's frame row unless the enemy is in action 5 or 6,
     * and 10 pixels shorter. A target in action 2, 3 or 4, inactive or at zero hp cannot be hit;
     * with no target it returns false.
     */
    public final boolean canHitTarget() {
        if (this.game.enemyManager.targetIndex == -1) {
            return false;
        }
        short offset = 0;
        int target = this.game.enemyManager.targetIndex;
        if (this.game.enemyManager.enemies[target][this.game.enemyManager.colAction] != 5 && this.game.enemyManager.enemies[target][this.game.enemyManager.colAction] != 6) {
            // Facing 0 reads column 1 of the enemy's frame row and facing 1 reads column 0.
            if (this.game.enemyManager.enemies[target][this.game.enemyManager.colFacing] == 0) {
                switch (this.game.enemyManager.enemies[target][this.game.enemyManager.colType]) {
                    case 0:
                        offset = this.game.enemyManager.type0Frames[this.game.enemyManager.enemies[target][this.game.enemyManager.colFrame]][1];
                        break;
                    case 1:
                        offset = this.game.enemyManager.type1Frames[this.game.enemyManager.enemies[target][this.game.enemyManager.colFrame]][1];
                        break;
                    case 2:
                        offset = this.game.enemyManager.type2Frames[this.game.enemyManager.enemies[target][this.game.enemyManager.colFrame]][1];
                        break;
                }
            } else {
                switch (this.game.enemyManager.enemies[target][this.game.enemyManager.colType]) {
                    case 0:
                        offset = this.game.enemyManager.type0Frames[this.game.enemyManager.enemies[target][this.game.enemyManager.colFrame]][0];
                        break;
                    case 1:
                        offset = this.game.enemyManager.type1Frames[this.game.enemyManager.enemies[target][this.game.enemyManager.colFrame]][0];
                        break;
                    case 2:
                        offset = this.game.enemyManager.type2Frames[this.game.enemyManager.enemies[target][this.game.enemyManager.colFrame]][0];
                        break;
                }
            }
        }
        if (this.game.renderer.rectsOverlap(this.posX + this.offsetX, this.width, this.posY, this.height,
                this.game.enemyManager.enemies[target][this.game.enemyManager.colX] + offset,
                this.game.enemyManager.enemies[target][this.game.enemyManager.colWidth],
                this.game.enemyManager.enemies[target][this.game.enemyManager.colY],
                this.game.enemyManager.enemies[target][this.game.enemyManager.colHeight] - 10)
                && this.game.enemyManager.enemies[target][this.game.enemyManager.colAction] != 3
                && this.game.enemyManager.enemies[target][this.game.enemyManager.colAction] != 4
                && this.game.enemyManager.enemies[target][this.game.enemyManager.colAction] != 2
                && this.game.enemyManager.enemies[target][this.game.enemyManager.colActive] == 1
                && this.game.enemyManager.enemies[target][this.game.enemyManager.colHp] > 0) {
            return true;
        }
        return false;
    }

    /**
     * Subtracts the current target's damage column from hp, except on stage 5, and starts dying at
     * 0 or below; the compound assignment narrows the result to byte. Acts only in state 19.
     */
    public final void applyHurtDamage() {
        switch (this.state) {
            case 19:
                if (this.game.stage != 5) {
                    this.hp -= this.game.enemyManager.enemies[this.game.enemyManager.targetIndex][this.game.enemyManager.colDamage];
                }
                if (this.hp <= 0) {
                    this.state = 12;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns key codes into state changes; the digit codes are Canvas KEY_NUM values (49 to 57 for
     * keys 1 to 9), and several are paired with a negative code. Nothing happens once dead.
     */
    public final void onKeyPressed(int keyCode) {
        if (this.dead) {
            return;
        }
        switch (keyCode) {
            case -20:
            case 53:
                // Fire key: falling onto an enemy starts the lift attack, standing at an enemy's
                // back starts the throw, otherwise idle, walking or dashing starts the plain
                // attack. Stage 5 has only the plain attack.
                if (this.game.stage != 5) {
                    if (this.state == 4 && this.canLandOnEnemy()) {
                        this.state = 21;
                        this.jumping = false;
                        return;
                    }
                    // findBackTarget runs before the state test, so throwTarget can change even
                    // when the throw is then refused.
                    if (this.findBackTarget() && (this.state == 0 || this.state == 1 || this.state == 7) && this.state != 23) {
                        int pending = 0;
                        // Seizes the enemy with action 5 and its first held pose, 9 for type 0 and
                        // 7 for types 1 and 2.
                        this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colAction] = 5;
                        this.state = 23;
                        switch (this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colType]) {
                            case 0:
                                this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 9;
                                break;
                            case 1:
                            case 2:
                                this.game.enemyManager.enemies[this.throwTarget][this.game.enemyManager.colFrame] = 7;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    if (this.state != 0 && this.state != 7 && this.state != 1 || this.jumping) {
                        break;
                    }
                    this.state = 20;
                    return;
                }
                if (!this.jumping) {
                    this.state = 20;
                }
                break;
            case -6:
            case 56:
                // Down: idle crouches; a crouch over solid ground, off stage 3, drops through to
                // hang below, moving posY by 35 + 12 = 47; hanging lets go one tile down.
                if (this.game.stage != 5) {
                    switch (this.state) {
                        case 0:
                            this.state = 5;
                            break;
                        case 5:
                            if (this.game.stage != 3 && this.game.stage != 5 && !this.game.terrain.isAir(this.posX + 10, this.posY + 10) && !this.game.terrain.isAir(this.posX + this.hangFrames[3][2] - 5, this.posY + 10)) {
                                this.posY += this.hangFrames[3][3] + 12;
                                this.state = 9;
                            }
                            break;
                        case 9:
                            this.posY += 24;
                            this.state = 4;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case -5:
            case 54:
                switch (this.state) {
                    case 0:
                        this.facing = 0;
                        // Walking right needs walkable tiles ahead at the feet, at the head and 20
                        // pixels below the head.
                        if (this.game.terrain.isWalkable(this.posX + this.width, this.posY - 5) && this.game.terrain.isWalkable(this.posX + this.width, this.posY - this.height) && this.game.terrain.isWalkable(this.posX + this.width, this.posY - this.height + 20)) {
                            this.moving = true;
                            this.rightTaps++;
                            // First tap records the tick and walks.
                            if (1 == this.rightTaps) {
                                this.lastTapTick = this.tick;
                                this.state = 1;
                                break;
                            }
                            // a quick double tap starts a dash
                            if (2 == this.rightTaps) {
                                // E.g. first tap at tick 100, release, second at 105: 5 < 8 gives
                                // a dash, while a second tap at 110 just walks.
                                if (this.tick - this.lastTapTick < 8L) {
                                    this.state = 7;
                                } else {
                                    this.state = 1;
                                }
                                this.rightTaps = 0;
                            }
                        }
                        break;
                    case 3:
                    // In the air a direction only sets facing and moving for the drift.
                    case 4:
                        this.facing = 0;
                        this.moving = true;
                        break;
                    case 5:
                        this.facing = 0;
                        this.moving = true;
                        this.state = 6;
                        break;
                    case 9:
                        // From hanging, moving along the bar needs bar ahead.
                        if (this.game.terrain.hasBar(this.posX + this.hangFrames[3][2] + this.speed, this.posY - this.hangFrames[3][3])) {
                            this.facing = 0;
                            this.moving = true;
                            this.state = 10;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case -2:
            case 52:
                switch (this.state) {
                    case 0:
                        this.facing = 1;
                        if (this.game.terrain.isWalkable(this.posX, this.posY - 5) && this.game.terrain.isWalkable(this.posX, this.posY - this.height) && this.game.terrain.isWalkable(this.posX, this.posY - this.height + 20)) {
                            this.moving = true;
                            this.leftTaps++;
                            if (1 == this.leftTaps) {
                                this.lastTapTick = this.tick;
                                this.state = 1;
                                break;
                            }
                            if (2 == this.leftTaps) {
                                if (this.tick - this.lastTapTick < 8L) {
                                    this.state = 7;
                                } else {
                                    this.state = 1;
                                }
                                this.leftTaps = 0;
                            }
                        }
                        break;
                    case 3:
                    case 4:
                        this.facing = 1;
                        this.moving = true;
                        break;
                    case 5:
                        this.facing = 1;
                        this.moving = true;
                        this.state = 6;
                        break;
                    case 9:
                        // Moving left along the bar needs bar at posX - speed.
                        if (this.game.terrain.hasBar(this.posX - this.speed, this.posY - this.hangFrames[3][3])) {
                            this.facing = 1;
                            this.moving = true;
                            this.state = 10;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case -1:
            case 50:
                switch (this.state) {
                    case 0:
                        if (!this.jumping) {
                            this.jumping = true;
                            this.state = 2;
                        }
                        break;
                    case 3:
                    case 4:
                    case 18:
                        // Up in the air against a wall grabs it: climb starts with falling set and
                        // posX snaps to the tile grid; facing 0 first adds the width difference of
                        // frames 17 and 20 (25 - 23 = 2), e.g. posX 70 becomes 72, while facing 1
                        // rounds down and adds a tile.
                        if (this.facing == 0 && !this.game.terrain.isOpen(this.posX + this.standFrames[17][2], this.posY) || this.facing == 1 && !this.game.terrain.isOpen(this.posX, this.posY)) {
                            this.state = 8;
                            if (this.facing == 0) {
                                int shift = this.standFrames[17][2] - this.standFrames[20][2];
                                this.posX = (this.posX + shift) / 24 * 24;
                            } else {
                                this.posX = this.posX / 24 * 24 + 24;
                            }
                            this.falling = true;
                            this.moving = false;
                            this.frame = 0;
                            this.jumpTick = 0;
                        }
                        break;
                    case 5:
                        // Standing up from a crouch needs 20 pixels of clear space above both
                        // sides of the head.
                        if (this.game.terrain.isHeadClear(this.posX + 20, this.posY - this.height - 20) && this.game.terrain.isHeadClear(this.posX + this.width - 15, this.posY - this.height - 20)) {
                            this.state = 0;
                        }
                        break;
                    case 9:
                        // From a bar, up lifts the player a tile and restarts the rise.
                        if (!this.jumping) {
                            this.posY -= 24;
                            this.jumping = true;
                            this.state = 3;
                        }
                        break;
                    default:
                        break;
                }
                return;
            // Keys 1 and 3 jump toward smaller or larger posX with drift on.
            case 49:
                switch (this.state) {
                    case 0:
                        if (!this.jumping) {
                            this.jumping = true;
                            this.moving = true;
                            this.facing = 1;
                            this.state = 2;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 51:
                switch (this.state) {
                    case 0:
                        if (!this.jumping) {
                            this.jumping = true;
                            this.moving = true;
                            this.facing = 0;
                            this.state = 2;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 55:
                return;
            case 57:
                return;
            default:
                break;
        }
    }

    /**
     * Releasing a direction stops movement and steps back from each moving state to its resting
     * one: walk and dash to idle, crouch walk to crouch, bar movement to hanging; in the air only
     * the drift stops.
     */
    public final void onKeyReleased(int keyCode) {
        switch (keyCode) {
            case -5:
            case 54:
                switch (this.state) {
                    case 1:
                    case 7:
                        this.moving = false;
                        this.state = 0;
                        return;
                    case 3:
                    case 4:
                        this.moving = false;
                        return;
                    case 6:
                        this.moving = false;
                        this.state = 5;
                        return;
                    case 10:
                        this.moving = false;
                        this.state = 9;
                        return;
                    default:
                        return;
                }
            case -2:
            case 52:
                switch (this.state) {
                    case 1:
                    case 7:
                        this.moving = false;
                        this.state = 0;
                        break;
                    case 3:
                    case 4:
                        this.moving = false;
                        break;
                    case 6:
                        this.moving = false;
                        this.state = 5;
                        break;
                    case 10:
                        this.moving = false;
                        this.state = 9;
                        break;
                    default:
                        break;
                }
                return;
            case 55:
                return;
            case 56:
                return;
            case 57:
                return;
            default:
                break;
        }
    }

    /**
     * RC4 key schedule: start from the identity permutation, then swap entries driven by the key
     * bytes, repeating the key as needed. The mask applies to the whole sum because & binds looser
     * than +, which also cancels the sign of the byte entries. Both stream indexes start at 0.
     */
    private void rc4Init(byte[] key) {
        for (int i = 0; i < 256; i++) {
            this.rc4Box[i] = (byte) i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            j = j + this.rc4Box[i] + key[i % key.length] & 0xff;
            byte swap = this.rc4Box[i];
            this.rc4Box[i] = this.rc4Box[j];
            this.rc4Box[j] = swap;
        }
        this.rc4I = 0;
        this.rc4J = 0;
    }

    /**
     * Folds the bytes, last to first, into an int seeded with 147 as hash * 147 ^ byte, letting it
     * overflow. E.g. "A" (65) gives 147 * 147 = 21609 and 21609 ^ 65 = 21544. Bytes come from the
     * platform default encoding.
     */
    private static final int hashString(String s) {
        byte[] bytes = s.getBytes();
        int hash = 147;
        try {
            int length = bytes.length;
            while (length > 0) {
                length--;
                hash = hash * 147 ^ bytes[length];
            }
            return hash;
        } catch (Exception e) {
            return hash;
        }
    }

    /**
     * Returns the clock only after the splash has finished, and 0 before that.
     */
    public static long currentTime() {
        if (initialized >= 1) {
            return System.currentTimeMillis();
        }
        return 0L;
    }

    /**
     * Opens a resource through the given class or, with none, through String's class after adding
     * a leading slash so the name is absolute; returns null until the splash has finished.
     */
    public static InputStream openResource(Class owner, String name) {
        if (initialized >= 1) {
            if (owner != null) {
                return owner.getResourceAsStream(name);
            }
            if (!name.startsWith("/")) {
                name = "/" + name;
            }
            return "".getClass().getResourceAsStream(name);
        }
        return null;
    }

    /**
     * Subtracts 1 from each char and then XORs it with its position, since subtraction binds
     * tighter than ^. E.g. "BC" becomes 'A' (66 - 1 = 65, ^ 0) and 'C' (67 - 1 = 66, ^ 1 = 67).
     */
    private String decodeString(String s) {
        char[] chars = new char[s.length()];
        s.getChars(0, s.length(), chars, 0);
        int key = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] - 1 ^ key++);
        }
        return new String(chars);
    }

    /**
     * RC4 keystream: per byte, step x, add its entry to y, swap both entries, and XOR the input
     * with the entry at the masked sum of the two. The indexes are saved back so the next call
     * continues the same stream.
     */
    private void rc4Process(byte[] in, int inOffset, byte[] out, int outOffset, int length) {
        int x = this.rc4I;
        int y = this.rc4J;
        for (int n = 0; n < length; n++) {
            x = x + 1 & 0xff;
            y = y + this.rc4Box[x] & 0xff;
            byte swap = this.rc4Box[x];
            this.rc4Box[x] = this.rc4Box[y];
            this.rc4Box[y] = swap;
            out[outOffset + n] = (byte) (in[inOffset + n] ^ this.rc4Box[this.rc4Box[x] + this.rc4Box[y] & 0xff]);
        }
        this.rc4I = x;
        this.rc4J = y;
    }

    /**
     * Sets the five chaining words to the SHA-1 starting values, clears the bit count and buffered
     * length, and allocates fresh buffers; needed before each digest, because hashFinish drops the
     * buffers.
     */
    private final void hashReset() {
        this.md5A = 1732584193;
        this.md5B = -271733879;
        this.md5C = -1732584194;
        this.md5D = 271733878;
        this.md5E = 0;
        this.md5Count = 0L;
        this.md5BufLen = 0;
        this.md5E = -1009589776;
        this.md5Buffer = new byte[64];
        this.md5Words = new int[80];
    }

    /**
     * Writes value big-endian into four bytes at offset.
     */
    private static void putInt(byte[] out, int offset, int value) {
        out[offset] = (byte) (value >>> 24);
        out[offset + 1] = (byte) (value >>> 16);
        out[offset + 2] = (byte) (value >>> 8);
        out[offset + 3] = (byte) value;
    }

    /**
     * SHA-1 compression of one 64-byte block: the 16 big-endian words expand to 80 with a one-bit
     * left rotate, then four rounds of 20 steps with the choose, parity, majority and parity
     * functions and their standard constants, with results added into the chaining words. md5Count
     * grows by 512 bits per block.
     */
    private void hashBlock(byte[] block, int offset) {
        int[] words = this.md5Words;
        int n = 0;
        while (n < 16) {
            // The first byte needs no mask because shifting it left by 24 pushes its
            // sign-extension bits out.
            words[n] = block[offset] << 24 | (block[offset + 1] & 0xff) << 16 | (block[offset + 2] & 0xff) << 8 | block[offset + 3] & 0xff;
            n++;
            offset += 4;
        }
        for (int t = 16; t < 80; t++) {
            int mixed = words[t - 3] ^ words[t - 8] ^ words[t - 14] ^ words[t - 16];
            words[t] = mixed << 1 | mixed >>> 31;
        }
        int a = this.md5A;
        int b = this.md5B;
        int c = this.md5C;
        int d = this.md5D;
        int e = this.md5E;
        int t;
        for (t = 0; t < 20; t++) {
            int temp = (a << 5 | a >>> 27) + (b & c | ~b & d) + e + words[t] + 1518500249;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }
        for (; t < 40; t++) {
            int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + words[t] + 1859775393;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }
        for (; t < 60; t++) {
            int temp = (a << 5 | a >>> 27) + (b & c | b & d | c & d) + e + words[t] - 1894007588;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }
        for (; t < 80; t++) {
            int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + words[t] - 899497514;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }
        this.md5A += a;
        this.md5B += b;
        this.md5C += c;
        this.md5D += d;
        this.md5E += e;
        this.md5Count += 512L;
    }

    /**
     * Pads and closes the digest: a 0x80 byte, zeros up to byte 56, then the 64-bit big-endian
     * message length in bits, spilling into one extra block when fewer than 8 bytes remain. The
     * 20-byte result is then written big-endian at offset; later calls skip padding and rewrite
     * the same result.
     */
    private final void hashFinish(byte[] out, int offset) {
        byte[] buffer = this.md5Buffer;
        if (buffer != null) {
            int pos = this.md5BufLen;
            // Bit length is taken before padding, so the padding blocks' own 512 bits are not
            // counted; e.g. 8 bytes hashed give 64.
            long bits = this.md5Count + (pos << 3);
            buffer[pos++] = (byte) -128;
            // E.g. with 60 bytes buffered the 0x80 lands at byte 60, the rest of that block is
            // zeroed and hashed, and the length goes into a second block.
            if (pos > 56) {
                while (pos < 64) {
                    buffer[pos++] = (byte) 0;
                }
                this.hashBlock(buffer, 0);
                pos = 0;
            }
            while (pos < 56) {
                buffer[pos++] = (byte) 0;
            }
            putInt(buffer, 56, (int) (bits >> 32));
            putInt(buffer, 60, (int) bits);
            this.hashBlock(buffer, 0);
            this.md5Buffer = null;
            this.md5Words = null;
        }
        putInt(out, offset, this.md5A);
        putInt(out, offset + 4, this.md5B);
        putInt(out, offset + 8, this.md5C);
        putInt(out, offset + 12, this.md5D);
        putInt(out, offset + 16, this.md5E);
    }

    private final byte[] hashDigest() {
        byte[] digest = new byte[20];
        this.hashFinish(digest, 0);
        return digest;
    }

    /**
     * Tops up a partly filled buffer and hashes it when full, then hashes whole 64-byte blocks
     * straight from the input, then keeps the tail buffered. E.g. after 7 bytes, a 16-byte update
     * finds 57 bytes of room, so it only appends and leaves 23 buffered.
     */
    private final void hashUpdate(byte[] in, int offset, int length) {
        if (this.md5BufLen > 0) {
            int room = 64 - this.md5BufLen;
            if (length >= room) {
                System.arraycopy(in, offset, this.md5Buffer, this.md5BufLen, room);
                this.hashBlock(this.md5Buffer, 0);
                this.md5BufLen = 0;
                offset += room;
                length -= room;
            }
        }
        for (; length >= 64; length -= 64) {
            this.hashBlock(in, offset);
            offset += 64;
        }
        System.arraycopy(in, offset, this.md5Buffer, this.md5BufLen, length);
        this.md5BufLen += length;
    }

    /**
     * Returns the display's current screen, or null while the splash is unfinished or nothing is
     * shown.
     */
    public static Displayable currentDisplayable() {
        return Display.getDisplay(midlet).getCurrent() == null ? null : initialized < 1 ? null : Display.getDisplay(midlet).getCurrent();
    }

    /**
     * Marks the splash as finished, which unlocks the gated static helpers.
     */
    private void markFinished() {
        initialized++;
    }

    /**
     * Reads a big-endian int from four bytes.
     */
    private static int readInt(byte[] in, int offset) {
        return (in[offset] & 0xff) << 24 | (in[offset + 1] & 0xff) << 16 | (in[offset + 2] & 0xff) << 8 | in[offset + 3] & 0xff;
    }

    // payload layout: version byte, 7 nonce bytes, RC4 body ending with a 20-byte SHA-1 of header and body
    private byte[] decryptPayload(byte[] key, byte[] payload) {
        // Rejects a payload under 36 bytes (8 header, 8 inner header, 20 tag) or with the wrong
        // first byte. The RC4 key is the SHA-1 of the seven bytes after the first plus the given
        // key, and everything from byte 8 is decrypted. The tag is the SHA-1 of the 8 header bytes
        // and the plaintext before its last 20 bytes, which must equal those 20 bytes. The
        // plaintext opens with a size and a marker that must be -1, and the body between them and
        // the tag is copied into an array of that size.
        int length = payload.length;
        if (length >= 36 && payload[0] == this.magic) {
            this.hashReset();
            this.hashUpdate(payload, 1, 7);
            this.hashUpdate(key, 0, key.length);
            this.rc4Init(this.hashDigest());
            byte[] plain = new byte[length - 8];
            this.rc4Process(payload, 8, plain, 0, length - 8);
            this.hashReset();
            this.hashUpdate(payload, 0, 8);
            this.hashUpdate(plain, 0, length - 28);
            byte[] digest = this.hashDigest();
            // Any mismatched tag byte rejects the whole payload with an exception.
            for (int i = 0; i < 20; i++) {
                if (digest[i] != plain[length - 28 + i]) {
                    throw new IllegalArgumentException();
                }
            }
            int size = readInt(plain, 0);
            int marker = readInt(plain, 4);
            byte[] result = new byte[size];
            if (marker == -1) {
                // Body length is length - 36; a size smaller than that makes the copy throw, which
                // decryptData turns into null.
                System.arraycopy(plain, 8, result, 0, length - 36);
                return result;
            }
            throw new IllegalArgumentException();
        }
        throw new IllegalArgumentException();
    }

    /**
     * Builds a 16-byte key from two decoded 8-character strings and decrypts the static payload;
     * any failure returns null.
     */
    private byte[] decryptData() {
        try {
            byte[] key = new byte[16];
            System.arraycopy(this.decodeString("6f31cah1").getBytes(), 0, key, 0, 8);
            System.arraycopy(this.decodeString("21gb>2h8").getBytes(), 0, key, 8, 8);
            return this.decryptPayload(key, data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces the encrypted data with its plaintext, turns the first 80 bytes into the twenty
     * strings entries as decimal text of big-endian ints, and decodes the rest as the splash
     * image, then drops the payload. Any failure, including a null from decryptData, ends the
     * MIDlet.
     */
    private void loadSplash() {
        try {
            data = this.decryptData();
            int offset = 0;
            for (int i = 0; i < strings.length; i++) {
                strings[i] = "" + ((data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8
                        | data[offset + 3] & 0xff);
                offset += 4;
            }
            this.splashImage = Image.createImage(data, 80, data.length - 80);
            data = null;
            if (this.splashImage == null) {
                midlet.notifyDestroyed();
            }
        } catch (Exception e) {
            data = null;
            midlet.notifyDestroyed();
        }
    }

    /**
     * Draws text with a one-pixel black outline: four black copies offset up, left, right and
     * down, then the text in white on top; anchor 20 is TOP|LEFT.
     */
    private static final void DrawEffect(Graphics g, String s, int x, int y) {
        g.setColor(0);
        g.drawString(s, x, y - 1, 20);
        g.drawString(s, x - 1, y, 20);
        g.drawString(s, x + 1, y, 20);
        g.drawString(s, x, y + 1, 20);
        g.setColor(16777215);
        g.drawString(s, x, y, 20);
    }

    /**
     * Hands control to the game by calling prepareGame then startGame on the MIDlet, which has to
     * be a CountryMIDlet.
     */
    public void finishSplash() throws Exception {
        ((CountryMIDlet) midlet).prepareGame();
        ((CountryMIDlet) midlet).startGame();
    }

    private void updateSplash() {}

    /**
     * Builds the splash screen: 64 ms frames for 2048 counted ms, decrypting the payload before
     * going full screen and becoming the current display; the timer runs only once startSplash
     * starts the thread.
     */
    public GameCanvas(MIDlet owner, int mode) {
        this.frameDelay = 64;
        this.totalTime = 2048L;
        elapsed = 0L;
        midlet = owner;
        this.loadSplash();
        this.setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Counts frames only while the canvas is shown: each shown frame repaints, waits out the rest
     * of 64 ms and adds 64 to elapsed whether or not it waited. After 32 such frames it marks the
     * splash finished and starts the game, discarding any exception from that call.
     */
    public void run() {
        while (elapsed < this.totalTime) {
            if (this.isShown()) {
                long start = System.currentTimeMillis();
                this.updateSplash();
                this.repaint();
                this.serviceRepaints();
                int spent = (int) (System.currentTimeMillis() - start);
                if (spent < this.frameDelay) {
                    try {
                        Thread.sleep(this.frameDelay - spent);
                    } catch (Exception e) {}
                    elapsed += (long) this.frameDelay;
                    continue;
                }
                elapsed += (long) this.frameDelay;
            }
        }
        this.markFinished();
        try {
            this.finishSplash();
        } catch (Exception e) {}
    }

    public void startSplash() {
        new Thread(this).start();
    }

    /**
     * Before the splash finishes, decodes one more strings entry per paint up to twenty and draws
     * the splash image on black; afterward it draws nothing. Thirty-two counted frames give enough
     * paints to decode all twenty entries when each frame's repaint is serviced.
     */
    public void paint(Graphics g) {
        if (initialized < 1) {
            if (this.stringDecodeCount < 20) {
                strings[this.stringDecodeCount] = this.decodeString(strings[this.stringDecodeCount]);
                this.stringDecodeCount++;
            }
            g.setColor(0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setColor(16777215);
            if (this.splashImage != null) {
                // Anchor 3 is HCENTER|VCENTER, so the image is centred on the screen.
                g.drawImage(this.splashImage, this.getWidth() / 2, this.getHeight() / 2, 3);
            }
        }
    }

    /**
     * True when checkValue19 differs from the hash of strings[19] minus elapsed; the result
     * depends on elapsed being 2048 and on paint having decoded that entry.
     */
    public static boolean verifyFailed0() {
        return checkValue19 != hashString(strings[19]) - elapsed;
    }

    /**
     * Same comparison for checkValue5 and strings[5].
     */
    public static boolean verifyFailed1() {
        return checkValue5 != hashString(strings[5]) - elapsed;
    }

    /**
     * Same comparison for checkValue17 and strings[17].
     */
    public static boolean verifyFailed2() {
        return checkValue17 != hashString(strings[17]) - elapsed;
    }
}
