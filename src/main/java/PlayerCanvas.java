/*
 * Drives the player character of a tile-based platform game and, through a second constructor, a
 * timed splash screen. In the player role, update advances a numeric state machine by one tick per
 * call against the shared GameScreen map and enemy table, draw and drawHud paint the sprite and
 * HUD, and onKeyPressed and onKeyReleased start and stop states from input. In the splash role,
 * the constructor decrypts and verifies an embedded blob with RC4 and SHA-1 and takes twenty
 * numbers and an image from it. run shows that image for a fixed frame budget, then unlocks
 * currentTime, openResource and getCurrentDisplayable and starts the game.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The two constructors fill separate field sets. The GameScreen one fills the player fields and
 * leaves the splash fields at their defaults, and the MIDlet one does the reverse. The static
 * fields are shared by every instance, so the splash state lives beyond the splash object.
 */
public final class PlayerCanvas extends Canvas implements Runnable
{
    /**
     * Index into game.enemies.enemies of the enemy being grabbed. -1 means none. State 21 keeps
     * searching while this is -1.
     */
    public int heldIndex;
    /**
     * Row of game.enemies.enemies held through the throw state 23. findHitTarget sets it, and the
     * throw's last tick sets it back to -1. The throw code indexes the enemy table with it
     * directly, so it must name a valid row while state is 23.
     */
    public int hitIndex;
    /**
     * Player state code read by update, updateHitbox, renderSprite, updateOffsets and both key
     * handlers. Codes in use: 0 idle, 1 walk, 2 jump wind-up, 3 rising, 4 falling, 5 crouch, 6
     * crawl, 7 dash, 8 dodge, 9 hang, 10 hang move, 12 dying, 16 landing, 18 leap after a dodge,
     * 19 knockback, 20 strike, 21 grab, 23 throw. update ignores any other value, though
     * checkLevelExit still runs.
     */
    public byte state;
    /**
     * Sheets come in pairs, one per facing: the plain image is drawn for facing 0 and the mirror
     * image for facing 1. Each stays null until its load method runs with variant 1, and
     * releaseImages sets them all back to null.
     */
    public Image idleImage;
    public Image idleMirrorImage;
    public Image hangImage;
    public Image hangMirrorImage;
    public Image crouchImage;
    public Image crouchMirrorImage;
    public Image attackImage;
    public Image attackMirrorImage;
    public Image jumpAttackImage;
    public Image jumpAttackMirrorImage;
    public Image backJumpAttackImage;
    public Image backJumpAttackMirrorImage;
    /**
     * HUD images from loadHudImages. Index 0 is drawn last, over everything else. Index 1 is the
     * health bar: its top half is drawn in full, and its lower rows are drawn clipped to health.
     * Index 2 is a strip of guard-indicator cells picked by shifting it under a clip.
     */
    public Image[] headImages;
    public Image deadImage;
    public Image deadMirrorImage;
    public Image smogImage;
    public Image smogMirrorImage;
    /**
     * Selects the character art. The constructor sets 1. With 0, every loader returns early,
     * renderSprite draws no sprite, the variant-switched states in update do nothing, and reset
     * gives 40 attack damage instead of 30.
     */
    public byte variant;
    /**
     * Map-pixel position. posX is the sprite's left edge and posY its feet line, since every draw
     * anchors at BOTTOM|LEFT. Tiles are 24 px, so the snapping code divides and multiplies by 24
     * to reach tile boundaries.
     */
    public int posX;
    public int posY;
    /**
     * Size of the current frame, copied from the active frame table by updateHitbox. It serves
     * both as the collision extent from posX and posY and as the drawn size.
     */
    public int width;
    public int height;
    /**
     * Facing 0 moves toward larger posX and draws from the plain sheets. Facing 1 moves toward
     * smaller posX and draws from the mirrored sheets.
     */
    public byte facing;
    public boolean dead;
    /**
     * Row index into whichever frame table the current state selects: normalFrames, crouchFrames,
     * hangFrames, strikeFrames, grabFrames, throwFrames or deathFrames. It must lie within that
     * table's bounds before updateHitbox or a draw runs.
     */
    public byte frame;
    /**
     * Counts 1 to 19 in the idle state, and frame is idleTick/10. The idle loop therefore shows
     * row 0 for ten ticks and row 1 for ten ticks.
     */
    public byte idleTick;
    /**
     * Each of these indices steps through its own byte sequence, one entry per tick, and wraps to
     * 0 after the last entry. The sequence value read at the index becomes frame.
     */
    public byte walkIndex;
    public byte crawlIndex;
    public byte dodgeIndex;
    public byte hangMoveIndex;
    public byte dashIndex;
    public byte knockIndex;
    public byte strikeIndex;
    public byte grabIndex;
    public byte throwIndex;
    public byte deathIndex;
    /**
     * Cycles 0, 1, 2 during the dash and picks the row of hitboxes used as the source rectangle
     * for the smog sprite drawn behind the player.
     */
    public byte smogFrame;
    /**
     * Indicator level set by updateGuard on every live tick outside chapter 5. It is 2 when
     * isThreatened, 1 when the enemy list reports isThreatening, and 0 otherwise. drawHud shows a
     * different cell for each level, and guardTick's parity makes level 2 alternate between two
     * cells.
     */
    public byte guardState;
    public byte guardTick;
    /**
     * Set to 100 by reset. drawHud scales the bar width by health/100, and update switches to the
     * dying state once health is 0 or below.
     */
    public byte health;
    public byte attackDamage;
    /**
     * Per-frame draw shift set by updateOffsets and added to posX and posY when drawing. offsetX
     * also moves the box that isHittingEnemy tests, so changing a strike offset changes its reach.
     */
    public byte offsetX;
    public byte offsetY;
    /**
     * Set by direction keys and cleared on release or by a blocked move. Walk, crawl, dash and
     * hang move only change posX while it is true.
     */
    public boolean moving;
    /**
     * Horizontal pixels per tick, reassigned by each moving state: 7 for walk and crawl, 15 for
     * dash and airborne drift, 2 for hang move, 20 for the leap. The hang key check reads whatever
     * value was last assigned.
     */
    public byte speed;
    /**
     * Vertical pixels moved per tick in the current rise, fall or leap step.
     */
    public byte moveDistance;
    /**
     * Tick counter for the timed states 2, 3, 16 and 18. Each of them sets it back to 0 when it
     * hands off to the next state, and the dodge key zeroes it too.
     */
    public byte stepCount;
    /**
     * Set when a jump starts. It is cleared by the landing state, by the end of knockback, by a
     * catch into hang and by a grab. While set, it blocks another jump or strike start, and
     * together with moving it turns on sideways drift in states 3 and 4.
     */
    public boolean actionLock;
    /**
     * True from the dodge key until the leap state 18 ends. It makes state 8 turn into the leap
     * and flip facing instead of dropping into a fall.
     */
    public boolean dodging;
    public byte knockCycle;
    /**
     * Ticks counted by update and wrapped to 0 past 999999999. The double-tap timing in
     * onKeyPressed measures against it.
     */
    public long frameCount;
    /**
     * frameCount at the first press of a possible double tap. upTapCount counts presses of the
     * -3/KEY_NUM4 key and downTapCount presses of the -4/KEY_NUM6 key. A second press within 8
     * ticks starts a dash.
     */
    public long lastTapTime;
    public int upTapCount;
    public int downTapCount;
    /**
     * Each row in these frame tables is {sourceX, sourceY, width, height} of one frame in its
     * sheet. In normalFrames, rows 0-1 are idle, 2-9 walk, 10-15 dash, 16-19 wind-up, rise, fall
     * and landing, and 20-21 dodge, as update assigns them.
     */
    public short[][] normalFrames;
    public short[][] crouchFrames;
    public short[][] hangFrames;
    public short[][] strikeFrames;
    public short[][] grabFrames;
    /**
     * Maps each grab tick to a grabFrames row. Row 2 holds for sixteen entries while the held
     * enemy's own frames are cycled, and the grab ends on the last entry.
     */
    public byte[] grabSequence;
    public short[][] throwFrames;
    /**
     * Fifty-one entries mapping throw ticks to throwFrames rows: row 0 for 6 ticks, row 1 for 5,
     * row 2 for 7, row 3 for 8, then row 4 for the remaining 25. The throw code ties the lift,
     * drop and release to particular throwIndex values inside these runs.
     */
    public byte[] throwSequence;
    public short[][] deathFrames;
    /**
     * Source rectangles {x, y, width, height} in the smog sheets, one per smogFrame value. Only
     * the dash smog draw in renderSprite reads them.
     */
    public byte[][] hitboxes;
    /**
     * Values in these sequences are row indices into a frame table. Dash, walk and dodge index
     * normalFrames, crawl indexes crouchFrames, hang move indexes hangFrames, strike indexes
     * strikeFrames, and death and knockback index deathFrames.
     */
    public byte[] dashSequence;
    public byte[] walkSequence;
    public byte[] crawlSequence;
    public byte[] hangMoveSequence;
    public byte[] dodgeSequence;
    public byte[] knockSequence;
    public byte[] strikeSequence;
    public byte[] deathSequence;
    /**
     * Fixed map position of the image drawn in chapter 4. bossY is a feet line like posY, and
     * checkLevelExit compares posY with it within 50 px.
     */
    public int bossX;
    public int bossY;
    public Image bossImage;
    /**
     * Shared GameScreen. This class reads and writes its map, enemies, resources, camera offsets,
     * chapter, state and dialog flags directly.
     */
    public GameScreen game;
    /**
     * Twenty strings. initResources fills them with the decimal text of big-endian ints from the
     * decrypted payload, then paint passes each one through decodeString before unlock. The
     * isChecksumMismatch methods hash entries 2, 8 and 19.
     */
    private static String[] keyStrings;
    /**
     * Holds the encrypted blob from the static block until initResources swaps in the plaintext
     * and then sets it to null.
     */
    private static byte[] data;
    /**
     * Number of keyStrings entries this instance's paint has decoded. Each paint decodes the next
     * entry until the count reaches 20.
     */
    private int decodedCount = 0;
    /**
     * Splash timing set by the MIDlet constructor: 64 ms per frame and 2048 ms in total, counted
     * in elapsed.
     */
    private int frameDelay;
    private long runDuration;
    /**
     * Static so the isChecksumMismatch methods can subtract it. It starts at 0 and grows by 64 per
     * counted frame, so after a full splash it is exactly 2048.
     */
    private static long elapsed;
    /**
     * MIDlet passed to the splash constructor. It supplies the Display, receives notifyDestroyed
     * when loading fails, and is cast to CountryMIDlet to start the game.
     */
    private static MIDlet midlet;
    /**
     * Image decoded from the payload bytes after the first 80, drawn centred by paint while
     * locked.
     */
    private Image splashImage;
    /**
     * decryptPayload rejects any blob whose first byte differs from this value.
     */
    private byte formatVersion = 2;
    /**
     * RC4 permutation and its two running indices. rc4Init fills them and rc4Crypt advances them,
     * so successive rc4Crypt calls continue one keystream.
     */
    private final byte[] rc4State = new byte[256];
    private int rc4I;
    private int rc4J;
    /**
     * SHA-1 state: the chaining words h0-h4, the processed bit count in byteCount, and the partial
     * block with its fill level. initSha1 sets them up, updateHash and processBlock feed them, and
     * finishHash reads them out and drops buffer and words.
     */
    private int h0;
    private int h1;
    private int h2;
    private int h3;
    private int h4;
    private long byteCount;
    private int bufferLength;
    private byte[] buffer;
    private int[] words;
    /**
     * Zero until the splash run loop finishes. Until it reaches 1, currentTime returns 0,
     * openResource and getCurrentDisplayable return null, and paint draws the splash.
     */
    private static int unlockCount;

    /**
     * Allocates the twenty string slots and fills data with the 1083-byte blob in the layout
     * decryptPayload reads. Byte 0 is the version, bytes 1-7 are mixed into the key hash, and the
     * rest is RC4 ciphertext whose plaintext ends in a 20-byte SHA-1 tag.
     */
    static
    {
        keyStrings=new String[20];
        data=new byte[1083];
        unlockCount=0;
        Object unused=null;
        byte[] spare=new byte[1083];
        // Byte 0 is compared with formatVersion before anything is decrypted.
        data[0] = (byte) 2;
        data[1] = (byte) 94;
        data[2] = (byte) 32;
        data[3] = (byte) 113;
        data[4] = (byte) -35;
        data[5] = (byte) 13;
        data[6] = (byte) -82;
        data[7] = (byte) 1;
        data[8] = (byte) 12;
        data[9] = (byte) 61;
        data[10] = (byte) 95;
        data[11] = (byte) 78;
        data[12] = (byte) -34;
        data[13] = (byte) -54;
        data[14] = (byte) 27;
        data[15] = (byte) 100;
        data[16] = (byte) 86;
        data[17] = (byte) 19;
        data[18] = (byte) 6;
        data[19] = (byte) -123;
        data[20] = (byte) -44;
        data[21] = (byte) 28;
        data[22] = (byte) -77;
        data[23] = (byte) -72;
        data[24] = (byte) -51;
        data[25] = (byte) 15;
        data[26] = (byte) -7;
        data[27] = (byte) -78;
        data[28] = (byte) -53;
        data[29] = (byte) -58;
        data[30] = (byte) -25;
        data[31] = (byte) 18;
        data[32] = (byte) 77;
        data[33] = (byte) 0;
        data[34] = (byte) 96;
        data[35] = (byte) 119;
        data[36] = (byte) 48;
        data[37] = (byte) 16;
        data[38] = (byte) -50;
        data[39] = (byte) -83;
        data[40] = (byte) -37;
        data[41] = (byte) -34;
        data[42] = (byte) -13;
        data[43] = (byte) -114;
        data[44] = (byte) -113;
        data[45] = (byte) 116;
        data[46] = (byte) 118;
        data[47] = (byte) 60;
        data[48] = (byte) -117;
        data[49] = (byte) -93;
        data[50] = (byte) 116;
        data[51] = (byte) -3;
        data[52] = (byte) -21;
        data[53] = (byte) 49;
        data[54] = (byte) -79;
        data[55] = (byte) 124;
        data[56] = (byte) -5;
        data[57] = (byte) 63;
        data[58] = (byte) -52;
        data[59] = (byte) -124;
        data[60] = (byte) 43;
        data[61] = (byte) -16;
        data[62] = (byte) 37;
        data[63] = (byte) -85;
        data[64] = (byte) -116;
        data[65] = (byte) -88;
        data[66] = (byte) 82;
        data[67] = (byte) -103;
        data[68] = (byte) -72;
        data[69] = (byte) 103;
        data[70] = (byte) -93;
        data[71] = (byte) 11;
        data[72] = (byte) 122;
        data[73] = (byte) 45;
        data[74] = (byte) -41;
        data[75] = (byte) 114;
        data[76] = (byte) -77;
        data[77] = (byte) -33;
        data[78] = (byte) -47;
        data[79] = (byte) 55;
        data[80] = (byte) 60;
        data[81] = (byte) -43;
        data[82] = (byte) -62;
        data[83] = (byte) -9;
        data[84] = (byte) 39;
        data[85] = (byte) -44;
        data[86] = (byte) 65;
        data[87] = (byte) 32;
        data[88] = (byte) 48;
        data[89] = (byte) -96;
        data[90] = (byte) 34;
        data[91] = (byte) -76;
        data[92] = (byte) -88;
        data[93] = (byte) 80;
        data[94] = (byte) 101;
        data[95] = (byte) 115;
        data[96] = (byte) -119;
        data[97] = (byte) 107;
        data[98] = (byte) 120;
        data[99] = (byte) 119;
        data[100] = (byte) 44;
        data[101] = (byte) -105;
        data[102] = (byte) -102;
        data[103] = (byte) 5;
        data[104] = (byte) -90;
        data[105] = (byte) 87;
        data[106] = (byte) 96;
        data[107] = (byte) 72;
        data[108] = (byte) 49;
        data[109] = (byte) -118;
        data[110] = (byte) 42;
        data[111] = (byte) 8;
        data[112] = (byte) 93;
        data[113] = (byte) -48;
        data[114] = (byte) -15;
        data[115] = (byte) 38;
        data[116] = (byte) -52;
        data[117] = (byte) 31;
        data[118] = (byte) -3;
        data[119] = (byte) 109;
        data[120] = (byte) 4;
        data[121] = (byte) 43;
        data[122] = (byte) -116;
        data[123] = (byte) 48;
        data[124] = (byte) 76;
        data[125] = (byte) -70;
        data[126] = (byte) 0;
        data[127] = (byte) -127;
        data[128] = (byte) 75;
        data[129] = (byte) -19;
        data[130] = (byte) 26;
        data[131] = (byte) -45;
        data[132] = (byte) 39;
        data[133] = (byte) -81;
        data[134] = (byte) -31;
        data[135] = (byte) -117;
        data[136] = (byte) 53;
        data[137] = (byte) 53;
        data[138] = (byte) -85;
        data[139] = (byte) 54;
        data[140] = (byte) -63;
        data[141] = (byte) -33;
        data[142] = (byte) -18;
        data[143] = (byte) -60;
        data[144] = (byte) -101;
        data[145] = (byte) -75;
        data[146] = (byte) -65;
        data[147] = (byte) 80;
        data[148] = (byte) 103;
        data[149] = (byte) -64;
        data[150] = (byte) -49;
        data[151] = (byte) -93;
        data[152] = (byte) -103;
        data[153] = (byte) 22;
        data[154] = (byte) -2;
        data[155] = (byte) -51;
        data[156] = (byte) -58;
        data[157] = (byte) -13;
        data[158] = (byte) 20;
        data[159] = (byte) -84;
        data[160] = (byte) 39;
        data[161] = (byte) 114;
        data[162] = (byte) -17;
        data[163] = (byte) -95;
        data[164] = (byte) 27;
        data[165] = (byte) 38;
        data[166] = (byte) -89;
        data[167] = (byte) -96;
        data[168] = (byte) 117;
        data[169] = (byte) -54;
        data[170] = (byte) -8;
        data[171] = (byte) 108;
        data[172] = (byte) 116;
        data[173] = (byte) 74;
        data[174] = (byte) 20;
        data[175] = (byte) 100;
        data[176] = (byte) -92;
        data[177] = (byte) -25;
        data[178] = (byte) -122;
        data[179] = (byte) -104;
        data[180] = (byte) -85;
        data[181] = (byte) 41;
        data[182] = (byte) 112;
        data[183] = (byte) 2;
        data[184] = (byte) -9;
        data[185] = (byte) -117;
        data[186] = (byte) 24;
        data[187] = (byte) 12;
        data[188] = (byte) -55;
        data[189] = (byte) -40;
        data[190] = (byte) 113;
        data[191] = (byte) 45;
        data[192] = (byte) 64;
        data[193] = (byte) -125;
        data[194] = (byte) -122;
        data[195] = (byte) -63;
        data[196] = (byte) 5;
        data[197] = (byte) -10;
        data[198] = (byte) 52;
        data[199] = (byte) -20;
        data[200] = (byte) -115;
        data[201] = (byte) 93;
        data[202] = (byte) -78;
        data[203] = (byte) 6;
        data[204] = (byte) 43;
        data[205] = (byte) 105;
        data[206] = (byte) -100;
        data[207] = (byte) 78;
        data[208] = (byte) 69;
        data[209] = (byte) 101;
        data[210] = (byte) 91;
        data[211] = (byte) -116;
        data[212] = (byte) -62;
        data[213] = (byte) -62;
        data[214] = (byte) 28;
        data[215] = (byte) -114;
        data[216] = (byte) -8;
        data[217] = (byte) 22;
        data[218] = (byte) 119;
        data[219] = (byte) -70;
        data[220] = (byte) 24;
        data[221] = (byte) -83;
        data[222] = (byte) -123;
        data[223] = (byte) 89;
        data[224] = (byte) -67;
        data[225] = (byte) 74;
        data[226] = (byte) -59;
        data[227] = (byte) -89;
        data[228] = (byte) -120;
        data[229] = (byte) -29;
        data[230] = (byte) 95;
        data[231] = (byte) -109;
        data[232] = (byte) 38;
        data[233] = (byte) -18;
        data[234] = (byte) -7;
        data[235] = (byte) -37;
        data[236] = (byte) -46;
        data[237] = (byte) -128;
        data[238] = (byte) 60;
        data[239] = (byte) -71;
        data[240] = (byte) 59;
        data[241] = (byte) -21;
        data[242] = (byte) 29;
        data[243] = (byte) -69;
        data[244] = (byte) 113;
        data[245] = (byte) 49;
        data[246] = (byte) 83;
        data[247] = (byte) 74;
        data[248] = (byte) 9;
        data[249] = (byte) 71;
        data[250] = (byte) -41;
        data[251] = (byte) -86;
        data[252] = (byte) -88;
        data[253] = (byte) -68;
        data[254] = (byte) 89;
        data[255] = (byte) -45;
        data[256] = (byte) -1;
        data[257] = (byte) -18;
        data[258] = (byte) 38;
        data[259] = (byte) -70;
        data[260] = (byte) -82;
        data[261] = (byte) -109;
        data[262] = (byte) -69;
        data[263] = (byte) -48;
        data[264] = (byte) -96;
        data[265] = (byte) 15;
        data[266] = (byte) 27;
        data[267] = (byte) -31;
        data[268] = (byte) -18;
        data[269] = (byte) -27;
        data[270] = (byte) 76;
        data[271] = (byte) 92;
        data[272] = (byte) 68;
        data[273] = (byte) 46;
        data[274] = (byte) 18;
        data[275] = (byte) -127;
        data[276] = (byte) -113;
        data[277] = (byte) 104;
        data[278] = (byte) -111;
        data[279] = (byte) -30;
        data[280] = (byte) -59;
        data[281] = (byte) -40;
        data[282] = (byte) -108;
        data[283] = (byte) 39;
        data[284] = (byte) -3;
        data[285] = (byte) -19;
        data[286] = (byte) 77;
        data[287] = (byte) 55;
        data[288] = (byte) 12;
        data[289] = (byte) 56;
        data[290] = (byte) -89;
        data[291] = (byte) 119;
        data[292] = (byte) -97;
        data[293] = (byte) 8;
        data[294] = (byte) -122;
        data[295] = (byte) 19;
        data[296] = (byte) -37;
        data[297] = (byte) -115;
        data[298] = (byte) 58;
        data[299] = (byte) -111;
        data[300] = (byte) 64;
        data[301] = (byte) 47;
        data[302] = (byte) 112;
        data[303] = (byte) -99;
        data[304] = (byte) -69;
        data[305] = (byte) 97;
        data[306] = (byte) -85;
        data[307] = (byte) -74;
        data[308] = (byte) -120;
        data[309] = (byte) 94;
        data[310] = (byte) -79;
        data[311] = (byte) 112;
        data[312] = (byte) -3;
        data[313] = (byte) 38;
        data[314] = (byte) -85;
        data[315] = (byte) 122;
        data[316] = (byte) -49;
        data[317] = (byte) 52;
        data[318] = (byte) -81;
        data[319] = (byte) -43;
        data[320] = (byte) -103;
        data[321] = (byte) 55;
        data[322] = (byte) 110;
        data[323] = (byte) 72;
        data[324] = (byte) -99;
        data[325] = (byte) -10;
        data[326] = (byte) -91;
        data[327] = (byte) 29;
        data[328] = (byte) -86;
        data[329] = (byte) -80;
        data[330] = (byte) 117;
        data[331] = (byte) -64;
        data[332] = (byte) -59;
        data[333] = (byte) 17;
        data[334] = (byte) -24;
        data[335] = (byte) -18;
        data[336] = (byte) 11;
        data[337] = (byte) 4;
        data[338] = (byte) -6;
        data[339] = (byte) 100;
        data[340] = (byte) -95;
        data[341] = (byte) 44;
        data[342] = (byte) -91;
        data[343] = (byte) 16;
        data[344] = (byte) -58;
        data[345] = (byte) 104;
        data[346] = (byte) 53;
        data[347] = (byte) -111;
        data[348] = (byte) 111;
        data[349] = (byte) 16;
        data[350] = (byte) 93;
        data[351] = (byte) -96;
        data[352] = (byte) -106;
        data[353] = (byte) 7;
        data[354] = (byte) 7;
        data[355] = (byte) 1;
        data[356] = (byte) 89;
        data[357] = (byte) -86;
        data[358] = (byte) -68;
        data[359] = (byte) 8;
        data[360] = (byte) -17;
        data[361] = (byte) 30;
        data[362] = (byte) 63;
        data[363] = (byte) -26;
        data[364] = (byte) 89;
        data[365] = (byte) -35;
        data[366] = (byte) 86;
        data[367] = (byte) -80;
        data[368] = (byte) 94;
        data[369] = (byte) -120;
        data[370] = (byte) -69;
        data[371] = (byte) -124;
        data[372] = (byte) -42;
        data[373] = (byte) 102;
        data[374] = (byte) 50;
        data[375] = (byte) -66;
        data[376] = (byte) -25;
        data[377] = (byte) -50;
        data[378] = (byte) -126;
        data[379] = (byte) 113;
        data[380] = (byte) -82;
        data[381] = (byte) 9;
        data[382] = (byte) 83;
        data[383] = (byte) -22;
        data[384] = (byte) 54;
        data[385] = (byte) 86;
        data[386] = (byte) -34;
        data[387] = (byte) -12;
        data[388] = (byte) 72;
        data[389] = (byte) 114;
        data[390] = (byte) -123;
        data[391] = (byte) 109;
        data[392] = (byte) 67;
        data[393] = (byte) 2;
        data[394] = (byte) 32;
        data[395] = (byte) -50;
        data[396] = (byte) 14;
        data[397] = (byte) 20;
        data[398] = (byte) 99;
        data[399] = (byte) -117;
        data[400] = (byte) 53;
        data[401] = (byte) -118;
        data[402] = (byte) 73;
        data[403] = (byte) 45;
        data[404] = (byte) 50;
        data[405] = (byte) -119;
        data[406] = (byte) -77;
        data[407] = (byte) -72;
        data[408] = (byte) -5;
        data[409] = (byte) -63;
        data[410] = (byte) 70;
        data[411] = (byte) -112;
        data[412] = (byte) -89;
        data[413] = (byte) -121;
        data[414] = (byte) -113;
        data[415] = (byte) -108;
        data[416] = (byte) 98;
        data[417] = (byte) -66;
        data[418] = (byte) -84;
        data[419] = (byte) 92;
        data[420] = (byte) -103;
        data[421] = (byte) 80;
        data[422] = (byte) 24;
        data[423] = (byte) -21;
        data[424] = (byte) -76;
        data[425] = (byte) -53;
        data[426] = (byte) 53;
        data[427] = (byte) 34;
        data[428] = (byte) -39;
        data[429] = (byte) 39;
        data[430] = (byte) -63;
        data[431] = (byte) -34;
        data[432] = (byte) 59;
        data[433] = (byte) 16;
        data[434] = (byte) 30;
        data[435] = (byte) 73;
        data[436] = (byte) -80;
        data[437] = (byte) 7;
        data[438] = (byte) -13;
        data[439] = (byte) 63;
        data[440] = (byte) -12;
        data[441] = (byte) -123;
        data[442] = (byte) 112;
        data[443] = (byte) -15;
        data[444] = (byte) 97;
        data[445] = (byte) -25;
        data[446] = (byte) -72;
        data[447] = (byte) -93;
        data[448] = (byte) 34;
        data[449] = (byte) 3;
        data[450] = (byte) 43;
        data[451] = (byte) -80;
        data[452] = (byte) -95;
        data[453] = (byte) -40;
        data[454] = (byte) 57;
        data[455] = (byte) 28;
        data[456] = (byte) -74;
        data[457] = (byte) -97;
        data[458] = (byte) 74;
        data[459] = (byte) 76;
        data[460] = (byte) -72;
        data[461] = (byte) -121;
        data[462] = (byte) 40;
        data[463] = (byte) -25;
        data[464] = (byte) -117;
        data[465] = (byte) -100;
        data[466] = (byte) -100;
        data[467] = (byte) -20;
        data[468] = (byte) -61;
        data[469] = (byte) 16;
        data[470] = (byte) 2;
        data[471] = (byte) 85;
        data[472] = (byte) 63;
        data[473] = (byte) -107;
        data[474] = (byte) -68;
        data[475] = (byte) -93;
        data[476] = (byte) 27;
        data[477] = (byte) 71;
        data[478] = (byte) 104;
        data[479] = (byte) -41;
        data[480] = (byte) 31;
        data[481] = (byte) 56;
        data[482] = (byte) 75;
        data[483] = (byte) -17;
        data[484] = (byte) 56;
        data[485] = (byte) -123;
        data[486] = (byte) 13;
        data[487] = (byte) 34;
        data[488] = (byte) -114;
        data[489] = (byte) -32;
        data[490] = (byte) -68;
        data[491] = (byte) -45;
        data[492] = (byte) 109;
        data[493] = (byte) 116;
        data[494] = (byte) 58;
        data[495] = (byte) 58;
        data[496] = (byte) -100;
        data[497] = (byte) 35;
        data[498] = (byte) -101;
        data[499] = (byte) -2;
        data[500] = (byte) -22;
        data[501] = (byte) 43;
        data[502] = (byte) 83;
        data[503] = (byte) 106;
        data[504] = (byte) -87;
        data[505] = (byte) -13;
        data[506] = (byte) -117;
        data[507] = (byte) -97;
        data[508] = (byte) 38;
        data[509] = (byte) -64;
        data[510] = (byte) 72;
        data[511] = (byte) 79;
        data[512] = (byte) -6;
        data[513] = (byte) -75;
        data[514] = (byte) 102;
        data[515] = (byte) 123;
        data[516] = (byte) 91;
        data[517] = (byte) 32;
        data[518] = (byte) 117;
        data[519] = (byte) -19;
        data[520] = (byte) -66;
        data[521] = (byte) -47;
        data[522] = (byte) 105;
        data[523] = (byte) -10;
        data[524] = (byte) -65;
        data[525] = (byte) 123;
        data[526] = (byte) -92;
        data[527] = (byte) 95;
        data[528] = (byte) 24;
        data[529] = (byte) 117;
        data[530] = (byte) 52;
        data[531] = (byte) 55;
        data[532] = (byte) -14;
        data[533] = (byte) 86;
        data[534] = (byte) 75;
        data[535] = (byte) -65;
        data[536] = (byte) 83;
        data[537] = (byte) 19;
        data[538] = (byte) 24;
        data[539] = (byte) 38;
        data[540] = (byte) 98;
        data[541] = (byte) 52;
        data[542] = (byte) 52;
        data[543] = (byte) 80;
        data[544] = (byte) 109;
        data[545] = (byte) 62;
        data[546] = (byte) 54;
        data[547] = (byte) 121;
        data[548] = (byte) 110;
        data[549] = (byte) -95;
        data[550] = (byte) 93;
        data[551] = (byte) -45;
        data[552] = (byte) 0;
        data[553] = (byte) -74;
        data[554] = (byte) -125;
        data[555] = (byte) -59;
        data[556] = (byte) -65;
        data[557] = (byte) 28;
        data[558] = (byte) -102;
        data[559] = (byte) -77;
        data[560] = (byte) 20;
        data[561] = (byte) -59;
        data[562] = (byte) -30;
        data[563] = (byte) -18;
        data[564] = (byte) -3;
        data[565] = (byte) 111;
        data[566] = (byte) 60;
        data[567] = (byte) -1;
        data[568] = (byte) -126;
        data[569] = (byte) -37;
        data[570] = (byte) -13;
        data[571] = (byte) -86;
        data[572] = (byte) 25;
        data[573] = (byte) 123;
        data[574] = (byte) 42;
        data[575] = (byte) 49;
        data[576] = (byte) -121;
        data[577] = (byte) 120;
        data[578] = (byte) -121;
        data[579] = (byte) 46;
        data[580] = (byte) -70;
        data[581] = (byte) -21;
        data[582] = (byte) 57;
        data[583] = (byte) -97;
        data[584] = (byte) 89;
        data[585] = (byte) 18;
        data[586] = (byte) -88;
        data[587] = (byte) -118;
        data[588] = (byte) -9;
        data[589] = (byte) 47;
        data[590] = (byte) 115;
        data[591] = (byte) -116;
        data[592] = (byte) -60;
        data[593] = (byte) 13;
        data[594] = (byte) 120;
        data[595] = (byte) -69;
        data[596] = (byte) -43;
        data[597] = (byte) -46;
        data[598] = (byte) 118;
        data[599] = (byte) -55;
        data[600] = (byte) -13;
        data[601] = (byte) 124;
        data[602] = (byte) 58;
        data[603] = (byte) 5;
        data[604] = (byte) 7;
        data[605] = (byte) 47;
        data[606] = (byte) 73;
        data[607] = (byte) -116;
        data[608] = (byte) 89;
        data[609] = (byte) -110;
        data[610] = (byte) 27;
        data[611] = (byte) 72;
        data[612] = (byte) 103;
        data[613] = (byte) -60;
        data[614] = (byte) -2;
        data[615] = (byte) -2;
        data[616] = (byte) -122;
        data[617] = (byte) -60;
        data[618] = (byte) -124;
        data[619] = (byte) -51;
        data[620] = (byte) -32;
        data[621] = (byte) -77;
        data[622] = (byte) -21;
        data[623] = (byte) 34;
        data[624] = (byte) -68;
        data[625] = (byte) -77;
        data[626] = (byte) 10;
        data[627] = (byte) -72;
        data[628] = (byte) 28;
        data[629] = (byte) 27;
        data[630] = (byte) -35;
        data[631] = (byte) -90;
        data[632] = (byte) -44;
        data[633] = (byte) -113;
        data[634] = (byte) 93;
        data[635] = (byte) 76;
        data[636] = (byte) -3;
        data[637] = (byte) 103;
        data[638] = (byte) 127;
        data[639] = (byte) -56;
        data[640] = (byte) -80;
        data[641] = (byte) -90;
        data[642] = (byte) -17;
        data[643] = (byte) 102;
        data[644] = (byte) -46;
        data[645] = (byte) -126;
        data[646] = (byte) -43;
        data[647] = (byte) 84;
        data[648] = (byte) 65;
        data[649] = (byte) -13;
        data[650] = (byte) 82;
        data[651] = (byte) 53;
        data[652] = (byte) 6;
        data[653] = (byte) 67;
        data[654] = (byte) 105;
        data[655] = (byte) -128;
        data[656] = (byte) -16;
        data[657] = (byte) 76;
        data[658] = (byte) -116;
        data[659] = (byte) 6;
        data[660] = (byte) 69;
        data[661] = (byte) 28;
        data[662] = (byte) 21;
        data[663] = (byte) -66;
        data[664] = (byte) -116;
        data[665] = (byte) -111;
        data[666] = (byte) -87;
        data[667] = (byte) 1;
        data[668] = (byte) -94;
        data[669] = (byte) -61;
        data[670] = (byte) 86;
        data[671] = (byte) -116;
        data[672] = (byte) -56;
        data[673] = (byte) -81;
        data[674] = (byte) 25;
        data[675] = (byte) 14;
        data[676] = (byte) -111;
        data[677] = (byte) 23;
        data[678] = (byte) 88;
        data[679] = (byte) 82;
        data[680] = (byte) 105;
        data[681] = (byte) -3;
        data[682] = (byte) 77;
        data[683] = (byte) -104;
        data[684] = (byte) 58;
        data[685] = (byte) 62;
        data[686] = (byte) -28;
        data[687] = (byte) 14;
        data[688] = (byte) 12;
        data[689] = (byte) 59;
        data[690] = (byte) -115;
        data[691] = (byte) -10;
        data[692] = (byte) 64;
        data[693] = (byte) 41;
        data[694] = (byte) 95;
        data[695] = (byte) 122;
        data[696] = (byte) 69;
        data[697] = (byte) -123;
        data[698] = (byte) 75;
        data[699] = (byte) -108;
        data[700] = (byte) 31;
        data[701] = (byte) 30;
        data[702] = (byte) -46;
        data[703] = (byte) 102;
        data[704] = (byte) -63;
        data[705] = (byte) 109;
        data[706] = (byte) 78;
        data[707] = (byte) 24;
        data[708] = (byte) -26;
        data[709] = (byte) 44;
        data[710] = (byte) -125;
        data[711] = (byte) -80;
        data[712] = (byte) 78;
        data[713] = (byte) 20;
        data[714] = (byte) -30;
        data[715] = (byte) 76;
        data[716] = (byte) 67;
        data[717] = (byte) 4;
        data[718] = (byte) 102;
        data[719] = (byte) 123;
        data[720] = (byte) 127;
        data[721] = (byte) 28;
        data[722] = (byte) -1;
        data[723] = (byte) -59;
        data[724] = (byte) 3;
        data[725] = (byte) -17;
        data[726] = (byte) 43;
        data[727] = (byte) 106;
        data[728] = (byte) 13;
        data[729] = (byte) 2;
        data[730] = (byte) -1;
        data[731] = (byte) 97;
        data[732] = (byte) -80;
        data[733] = (byte) 65;
        data[734] = (byte) -71;
        data[735] = (byte) -88;
        data[736] = (byte) -20;
        data[737] = (byte) -56;
        data[738] = (byte) -118;
        data[739] = (byte) -93;
        data[740] = (byte) 127;
        data[741] = (byte) -27;
        data[742] = (byte) -39;
        data[743] = (byte) 64;
        data[744] = (byte) -114;
        data[745] = (byte) 75;
        data[746] = (byte) 68;
        data[747] = (byte) -8;
        data[748] = (byte) -70;
        data[749] = (byte) -10;
        data[750] = (byte) 71;
        data[751] = (byte) -123;
        data[752] = (byte) -2;
        data[753] = (byte) 6;
        data[754] = (byte) 103;
        data[755] = (byte) 93;
        data[756] = (byte) 77;
        data[757] = (byte) -36;
        data[758] = (byte) 68;
        data[759] = (byte) -82;
        data[760] = (byte) -16;
        data[761] = (byte) -4;
        data[762] = (byte) -27;
        data[763] = (byte) -35;
        data[764] = (byte) 31;
        data[765] = (byte) -113;
        data[766] = (byte) 84;
        data[767] = (byte) 115;
        data[768] = (byte) 97;
        data[769] = (byte) 55;
        data[770] = (byte) -31;
        data[771] = (byte) -33;
        data[772] = (byte) 84;
        data[773] = (byte) -97;
        data[774] = (byte) 86;
        data[775] = (byte) 122;
        data[776] = (byte) 5;
        data[777] = (byte) 32;
        data[778] = (byte) 72;
        data[779] = (byte) 39;
        data[780] = (byte) 65;
        data[781] = (byte) 94;
        data[782] = (byte) -13;
        data[783] = (byte) -27;
        data[784] = (byte) 72;
        data[785] = (byte) 39;
        data[786] = (byte) 121;
        data[787] = (byte) -116;
        data[788] = (byte) 99;
        data[789] = (byte) 126;
        data[790] = (byte) 102;
        data[791] = (byte) -103;
        data[792] = (byte) 112;
        data[793] = (byte) 29;
        data[794] = (byte) -114;
        data[795] = (byte) 14;
        data[796] = (byte) 43;
        data[797] = (byte) -113;
        data[798] = (byte) -53;
        data[799] = (byte) 66;
        data[800] = (byte) -7;
        data[801] = (byte) -76;
        data[802] = (byte) 8;
        data[803] = (byte) 43;
        data[804] = (byte) 3;
        data[805] = (byte) -93;
        data[806] = (byte) 118;
        data[807] = (byte) 58;
        data[808] = (byte) 67;
        data[809] = (byte) -49;
        data[810] = (byte) -75;
        data[811] = (byte) 86;
        data[812] = (byte) -49;
        data[813] = (byte) 13;
        data[814] = (byte) -16;
        data[815] = (byte) 52;
        data[816] = (byte) -55;
        data[817] = (byte) -19;
        data[818] = (byte) -41;
        data[819] = (byte) 68;
        data[820] = (byte) -74;
        data[821] = (byte) -91;
        data[822] = (byte) 107;
        data[823] = (byte) 121;
        data[824] = (byte) 126;
        data[825] = (byte) -60;
        data[826] = (byte) -6;
        data[827] = (byte) 35;
        data[828] = (byte) -22;
        data[829] = (byte) 48;
        data[830] = (byte) 110;
        data[831] = (byte) 74;
        data[832] = (byte) -8;
        data[833] = (byte) 93;
        data[834] = (byte) -105;
        data[835] = (byte) 117;
        data[836] = (byte) -122;
        data[837] = (byte) -52;
        data[838] = (byte) 122;
        data[839] = (byte) -74;
        data[840] = (byte) 6;
        data[841] = (byte) -95;
        data[842] = (byte) 54;
        data[843] = (byte) 45;
        data[844] = (byte) -118;
        data[845] = (byte) 115;
        data[846] = (byte) 4;
        data[847] = (byte) 97;
        data[848] = (byte) -116;
        data[849] = (byte) 65;
        data[850] = (byte) -47;
        data[851] = (byte) 98;
        data[852] = (byte) -44;
        data[853] = (byte) 69;
        data[854] = (byte) 38;
        data[855] = (byte) -45;
        data[856] = (byte) -100;
        data[857] = (byte) -37;
        data[858] = (byte) 34;
        data[859] = (byte) 43;
        data[860] = (byte) -92;
        data[861] = (byte) 69;
        data[862] = (byte) 80;
        data[863] = (byte) 40;
        data[864] = (byte) -123;
        data[865] = (byte) -9;
        data[866] = (byte) -85;
        data[867] = (byte) 94;
        data[868] = (byte) 103;
        data[869] = (byte) 10;
        data[870] = (byte) -111;
        data[871] = (byte) -52;
        data[872] = (byte) 98;
        data[873] = (byte) 42;
        data[874] = (byte) 22;
        data[875] = (byte) -90;
        data[876] = (byte) -4;
        data[877] = (byte) 91;
        data[878] = (byte) -69;
        data[879] = (byte) -5;
        data[880] = (byte) 101;
        data[881] = (byte) -92;
        data[882] = (byte) -64;
        data[883] = (byte) 23;
        data[884] = (byte) -125;
        data[885] = (byte) -69;
        data[886] = (byte) 69;
        data[887] = (byte) 69;
        data[888] = (byte) -38;
        data[889] = (byte) -64;
        data[890] = (byte) -66;
        data[891] = (byte) 8;
        data[892] = (byte) -25;
        data[893] = (byte) 64;
        data[894] = (byte) -4;
        data[895] = (byte) 80;
        data[896] = (byte) 69;
        data[897] = (byte) -115;
        data[898] = (byte) 125;
        data[899] = (byte) 18;
        data[900] = (byte) -113;
        data[901] = (byte) 122;
        data[902] = (byte) 69;
        data[903] = (byte) -100;
        data[904] = (byte) -41;
        data[905] = (byte) 120;
        data[906] = (byte) -50;
        data[907] = (byte) 35;
        data[908] = (byte) -107;
        data[909] = (byte) 50;
        data[910] = (byte) 25;
        data[911] = (byte) 82;
        data[912] = (byte) -45;
        data[913] = (byte) -120;
        data[914] = (byte) 112;
        data[915] = (byte) -103;
        data[916] = (byte) 75;
        data[917] = (byte) 70;
        data[918] = (byte) 116;
        data[919] = (byte) -124;
        data[920] = (byte) -70;
        data[921] = (byte) -69;
        data[922] = (byte) -30;
        data[923] = (byte) 55;
        data[924] = (byte) -25;
        data[925] = (byte) 86;
        data[926] = (byte) -53;
        data[927] = (byte) -83;
        data[928] = (byte) 32;
        data[929] = (byte) 66;
        data[930] = (byte) -55;
        data[931] = (byte) -39;
        data[932] = (byte) -7;
        data[933] = (byte) 33;
        data[934] = (byte) 107;
        data[935] = (byte) -119;
        data[936] = (byte) -113;
        data[937] = (byte) -89;
        data[938] = (byte) 105;
        data[939] = (byte) -32;
        data[940] = (byte) -5;
        data[941] = (byte) 45;
        data[942] = (byte) 79;
        data[943] = (byte) -35;
        data[944] = (byte) 43;
        data[945] = (byte) 68;
        data[946] = (byte) -95;
        data[947] = (byte) 12;
        data[948] = (byte) -81;
        data[949] = (byte) 106;
        data[950] = (byte) -110;
        data[951] = (byte) -98;
        data[952] = (byte) -45;
        data[953] = (byte) 28;
        data[954] = (byte) 23;
        data[955] = (byte) -93;
        data[956] = (byte) 28;
        data[957] = (byte) -17;
        data[958] = (byte) 124;
        data[959] = (byte) -30;
        data[960] = (byte) 74;
        data[961] = (byte) -125;
        data[962] = (byte) -15;
        data[963] = (byte) -59;
        data[964] = (byte) -72;
        data[965] = (byte) -49;
        data[966] = (byte) 127;
        data[967] = (byte) -70;
        data[968] = (byte) 5;
        data[969] = (byte) -73;
        data[970] = (byte) -76;
        data[971] = (byte) 29;
        data[972] = (byte) 121;
        data[973] = (byte) 100;
        data[974] = (byte) -111;
        data[975] = (byte) -82;
        data[976] = (byte) 15;
        data[977] = (byte) -97;
        data[978] = (byte) -57;
        data[979] = (byte) 118;
        data[980] = (byte) -35;
        data[981] = (byte) -73;
        data[982] = (byte) -19;
        data[983] = (byte) -22;
        data[984] = (byte) -122;
        data[985] = (byte) -35;
        data[986] = (byte) -3;
        data[987] = (byte) 104;
        data[988] = (byte) -46;
        data[989] = (byte) -47;
        data[990] = (byte) -126;
        data[991] = (byte) 29;
        data[992] = (byte) -12;
        data[993] = (byte) 49;
        data[994] = (byte) 105;
        data[995] = (byte) 126;
        data[996] = (byte) 8;
        data[997] = (byte) 79;
        data[998] = (byte) 9;
        data[999] = (byte) -58;
        data[1000] = (byte) 123;
        data[1001] = (byte) 21;
        data[1002] = (byte) 103;
        data[1003] = (byte) 95;
        data[1004] = (byte) -17;
        data[1005] = (byte) -86;
        data[1006] = (byte) -72;
        data[1007] = (byte) 27;
        data[1008] = (byte) -28;
        data[1009] = (byte) -45;
        data[1010] = (byte) 116;
        data[1011] = (byte) 89;
        data[1012] = (byte) 59;
        data[1013] = (byte) 35;
        data[1014] = (byte) 71;
        data[1015] = (byte) -94;
        data[1016] = (byte) -8;
        data[1017] = (byte) -114;
        data[1018] = (byte) 48;
        data[1019] = (byte) 123;
        data[1020] = (byte) -31;
        data[1021] = (byte) 29;
        data[1022] = (byte) -100;
        data[1023] = (byte) 62;
        data[1024] = (byte) -22;
        data[1025] = (byte) -1;
        data[1026] = (byte) 30;
        data[1027] = (byte) -97;
        data[1028] = (byte) -92;
        data[1029] = (byte) 74;
        data[1030] = (byte) 97;
        data[1031] = (byte) -77;
        data[1032] = (byte) 43;
        data[1033] = (byte) -95;
        data[1034] = (byte) -106;
        data[1035] = (byte) 22;
        data[1036] = (byte) 113;
        data[1037] = (byte) 33;
        data[1038] = (byte) -67;
        data[1039] = (byte) -77;
        data[1040] = (byte) 104;
        data[1041] = (byte) 105;
        data[1042] = (byte) 113;
        data[1043] = (byte) 75;
        data[1044] = (byte) -46;
        data[1045] = (byte) -124;
        data[1046] = (byte) 87;
        data[1047] = (byte) -43;
        data[1048] = (byte) 2;
        data[1049] = (byte) -118;
        data[1050] = (byte) -59;
        data[1051] = (byte) -95;
        data[1052] = (byte) -1;
        data[1053] = (byte) 56;
        data[1054] = (byte) -112;
        data[1055] = (byte) -116;
        data[1056] = (byte) 94;
        data[1057] = (byte) -78;
        data[1058] = (byte) 17;
        data[1059] = (byte) 117;
        data[1060] = (byte) 44;
        data[1061] = (byte) 126;
        data[1062] = (byte) 8;
        data[1063] = (byte) 91;
        data[1064] = (byte) -18;
        data[1065] = (byte) -26;
        data[1066] = (byte) -111;
        data[1067] = (byte) -40;
        data[1068] = (byte) -81;
        data[1069] = (byte) 103;
        data[1070] = (byte) -57;
        data[1071] = (byte) 119;
        data[1072] = (byte) -69;
        data[1073] = (byte) -96;
        data[1074] = (byte) 84;
        data[1075] = (byte) -31;
        data[1076] = (byte) 103;
        data[1077] = (byte) 118;
        data[1078] = (byte) 115;
        data[1079] = (byte) 78;
        data[1080] = (byte) 31;
        data[1081] = (byte) -27;
        data[1082] = (byte) 87;
    }

    /**
     * Player constructor. It zeroes the state, leaves every image unloaded and builds the frame
     * and sequence tables. reset must still run: without it health stays 0 and the first update
     * starts the death sequence. The load methods must run before the first draw.
     */
    public PlayerCanvas (GameScreen g)
    {
        // -1 in both enemy indices means no grab or throw target yet.
        heldIndex=-1;
        hitIndex=-1;
        state=0;
        idleImage=null;
        idleMirrorImage=null;
        hangImage=null;
        hangMirrorImage=null;
        crouchImage=null;
        crouchMirrorImage=null;
        attackImage=null;
        attackMirrorImage=null;
        jumpAttackImage=null;
        jumpAttackMirrorImage=null;
        backJumpAttackImage = null;
        backJumpAttackMirrorImage = null;
        headImages=null;
        deadImage = null;
        deadMirrorImage = null;
        smogImage = null;
        smogMirrorImage = null;
        variant = 1;
        posX=0;
        posY=0;
        width=0;
        height=0;
        facing=0;
        dead=false;
        frame=0;
        idleTick=0;
        walkIndex=0;
        crawlIndex=0;
        dodgeIndex=0;
        hangMoveIndex=0;
        dashIndex=0;
        knockIndex=0;
        strikeIndex=0;
        grabIndex=0;
        throwIndex=0;
        deathIndex=0;
        smogFrame=0;
        guardState=0;
        guardTick=0;
        health=0;
        attackDamage=0;
        offsetX=0;
        offsetY=0;
        moving=false;
        speed=0;
        moveDistance=0;
        stepCount=0;
        actionLock=false;
        dodging=false;
        knockCycle=0;
        frameCount=0L;
        lastTapTime=0L;
        upTapCount=0;
        downTapCount=0;
        // Row 17 is also read for width during air drift and the leap. Its width minus row 20's
        // width gives the 2 px shift used when the dodge key snaps posX.
        normalFrames=new short[][] 
        {
        {0,2,24,28},
        {24,2,23,28},
        {47,3,19,27},
        {66,2,15,28},
        {81,2,15,28},
        {96,2,19,28},
        {115,3,22,27},
        {137,2,19,28},
        {156,2,15,28},
        {171,2,15,28},
        {186,4,20,26},
        {206,4,28,26},
        {234,4,25,26},
        {259,4,20,26},
        {279,4,27,26},
        {306,4,27,26},
        {333,9,23,21},
        {356,0,25,30},
        {381,3,26,27},
        {407,5,25,25},
        {432,5,23,25},
        {455,7,18,23}
         };
        // Six crouch and crawl rows, 11 or 12 px tall against about 28 px for standing rows.
        // Crouch holds row 2, and crawl shows rows 0-5 two ticks each.
        crouchFrames=new short[][] 
        {
        {0,1,37,11},
        {37,0,30,12},
        {67,0,26,12},
        {93,1,32,11},
        {125,0,27,12},
        {152,0,30,12}
        };
        hangFrames=new short[][] 
        {
        {0,3,19,35},
        {19,0,13,38},
        {32,3,12,35},
        {44,3,14,35},
        {58,3,22,35}
        };
        // Rows 2 and 6 are the widest, at 48 and 51 px. When facing 1, updateOffsets shifts them
        // left by 39 and 58 px so the wide frame extends toward smaller X while posX stays put.
        strikeFrames=new short[][] 
        {
        {0,8,22,28},
        {22,9,30,27},
        {53,9,48,27},
        {101,9,41,27},
        {142,0,42,36},
        {184,0,22,36},
        {206,0,51,36},
        {257, 9, 30,27}
    };
        grabFrames = new short[][]
        {
        {0,0,24,24},
        {24,1,20,23},
        {44,4,23,20},
        {67,6,33,18},
        {100,6,32,18},
        {132,6,31,18},
        {163,4,27,20}
        };
        // Because the grab index advances before it is read, a grab with its target found lasts 25
        // ticks. It ends when grabIndex reaches 25, inside the row-2 case.
        grabSequence = new byte[] 
        {0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 4, 5, 5, 5, 6, 2, 2};
        throwFrames = new short[][]
        {
         {0,2,23,26},
         {23,5,26,23},
         {49,2,23,26},
         {72,1,20,27},
         {92,0,27,28}
        };
        // A throw runs 50 ticks. The tick that reads entry 49 advances throwIndex to 50 (length -
        // 1), which the row-4 case treats as the end, so entry 50 itself is never shown.
        throwSequence = new byte[] 
        {0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4,
         4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
        // Shared by dying, which uses rows 1-3 through deathSequence, and knockback, which uses
        // row 0 through knockSequence.
        deathFrames = new short[][]
        {
        {0,0,22,28},
        {22,9,25,19},
        {47,13,26,15},
        {73,21,28,7}
        };
        hitboxes = new byte[][]
        {
        {0,0,39,24},
        {39,0,53,24},
        {92, 0, 25, 24}
        };
        dashSequence = new byte[] 
        {10,11,12,13,14,15};
        walkSequence = new byte[] 
        {0x2,0x3,0x4,0x5,0x6,0x7,0x8,0x9};
        crawlSequence = new byte[] 
        {0x0,0x0,0x01,0x1,0x2,0x2,0x3,0x3,0x4,0x4,0x5,0x5};
        hangMoveSequence = new byte[] 
        {0x0,0x0,0x01,0x1,0x2,0x2,0x3,0x3,0x4,0x4};
        // 0x14 and 0x15 are normalFrames rows 20 and 21.
        dodgeSequence = new byte[]
        {0x14,0x14,0x15,0x15,0x15,0x15};
        knockSequence = new byte[] 
        {0,0,0,0};
        strikeSequence = new byte[] 
        {0,0,0,1,1,1,2,3,4,4,4,5,6,7,7,7,0};
        deathSequence = new byte[]
        {1,1,2,2,3,3};
        // These fixed values are not changed anywhere in this class.
        bossX = 2730;
        bossY = 270;
        bossImage = null;
        game=g;
    }
    
    /**
     * Prepares the player for a new life or chapter: full health, cleared flags, the game's hit
     * target cleared, attack damage by variant, and a spawn point per chapter. Any other chapter
     * keeps the current position. State and frame return to idle so that updateHitbox reads a
     * valid normalFrames row.
     */
    public final void reset()
    {
        health=100;
        dead=false;
        actionLock=false;
        // isHittingEnemy returns false while this is -1.
        game.enemies.hitEnemyIndex = -1;
        if (variant == 0)
        {
            attackDamage = 40;
        }
        else
        {
            attackDamage = 30;
        }
        // Spawn points in map pixels, with posY as the feet line. Chapters 1 and 2 start on the
        // 288 line, which chapter 1 also uses as a floor in checkFall and in the fall state.
        switch (game.chapter)
        {
            case 1:
                posX=10;
                posY=288;
            break;
            case 2:
                posX=10;
                posY=288;
            break;
            case 3:
                posX=10;
                posY=240;
            break;
            case 4:
                posX=10;
                posY=120;
            break;
            case 5:
                posX=50;
                posY=264;
            break;
            default:
            break;
        }
        state=0;
        frame=0;
        return;
    }

    /**
     * Drops every sheet reference, including the HUD and boss images, so the loaders fetch them
     * again on their next call. drawHud, renderSprite and checkLevelExit dereference some of these
     * images, so loading must happen again before the next draw or chapter-4 update.
     */
    public final void releaseImages()
    {
        if (idleImage != null)
        {
            idleImage=null;
        }
        if (idleMirrorImage != null)
        {
            idleMirrorImage=null;
        }
        if (hangImage != null)
        {
            hangImage=null;
        }
        if (hangMirrorImage != null)
        {
            hangMirrorImage=null;
        }
        if (crouchImage != null)
        {
            crouchImage=null;
        }
        if (crouchMirrorImage != null)
        {
            crouchMirrorImage=null;
        }
        if (attackImage != null)
        {
            attackImage=null;
        }
        if (attackMirrorImage != null)
        {
            attackMirrorImage=null;
        }
        if (headImages != null)
        {
            headImages=null;
        }
        if (bossImage != null)
        {
            bossImage=null;
        }
        if (jumpAttackImage != null)
        {
            jumpAttackImage=null;
        }
        if (jumpAttackMirrorImage != null)
        {
            jumpAttackMirrorImage=null;
        }
        if (backJumpAttackImage != null)
        {
            backJumpAttackImage=null;
        }
        if (backJumpAttackMirrorImage != null)
        {
            backJumpAttackMirrorImage=null;
        }
        if (bossImage != null)
        {
            bossImage=null;
        }
        if (deadImage != null)
        {
            deadImage=null;
        }
        if (deadMirrorImage != null)
        {
            deadMirrorImage=null;
        }
        if (smogImage != null)
        {
            smogImage=null;
        }
        if (smogMirrorImage != null)
        {
            smogMirrorImage=null;
        }
        return;
    }

    /**
     * Loads the sheet pair for all normalFrames states the first time it is called. An image
     * already loaded is kept, so repeated calls cost nothing. Only variant 1 has art.
     */
    public final void loadIdleImages()
    {
        if (variant == 0)
        {
            return;
        }
        if (variant == 1)
        {
            if (idleImage == null)
            {
                idleImage=game.resources.loadImage("/TianXiao/tianxiao.png");
            }
            if (idleMirrorImage == null)
            {
                idleMirrorImage=game.resources.loadImage("/TianXiao/tianxiao_r.png");
            }
        }
        return;
    }

    /**
     * Hang sheets. renderSprite uses them in states 9 and 10.
     */
    public final void loadHangImages()
    {
        if (variant == 0)
        {
            return;
        }
        if (variant == 1)
        {
            if (hangImage == null)
            {
                hangImage=game.resources.loadImage("/TianXiao/tianxiao_speel.png");
            }
            if (hangMirrorImage == null)
            {
                hangMirrorImage=game.resources.loadImage("/TianXiao/tianxiao_speel_r.png");
            }
        }
        return;
    }

    /**
     * Besides the crouch pair, loads the death and smog sheets. It must have run before a death, a
     * knockback or a dash is drawn, since the dash draw calls getWidth on smogMirrorImage.
     */
    public final void loadCrouchImages()
    {
        if (variant == 0)
        {
            return;
        }
        if (variant == 1)
        {
            if (crouchImage == null)
            {
                crouchImage=game.resources.loadImage("/TianXiao/tianxiao_xiadun.png");
            }
            if (crouchMirrorImage == null)
            {
                crouchMirrorImage=game.resources.loadImage("/TianXiao/tianxiao_xiadun_r.png");
            }
            if (deadImage == null)
            {
                deadImage=game.resources.loadImage("/TianXiao/dead.png");
            }
            if (deadMirrorImage == null)
            {
                deadMirrorImage=game.resources.loadImage("/TianXiao/dead_r.png");
            }
            if (smogImage == null)
            {
                smogImage=game.resources.loadImage("/TianXiao/smog.png");
            }
            if (smogMirrorImage == null)
            {
                smogMirrorImage=game.resources.loadImage("/TianXiao/smog_r.png");
            }
        }
        return;
    }

    /**
     * Loads three sheet pairs: the strike sheets for state 20, the grab sheets for state 21 and
     * the throw sheets for state 23.
     */
    public final void loadAttackImages()
    {
        if (variant == 0)
        {
            return;
        }
        if (variant == 1)
        {
            if (attackImage == null)
            {
                attackImage=game.resources.loadImage("/TianXiao/pu_tong_attack.png");
            }
            if (attackMirrorImage == null)
            {
                attackMirrorImage=game.resources.loadImage("/TianXiao/pu_tong_attack_r.png");
            }
            if (jumpAttackImage == null)
            {
                jumpAttackImage=game.resources.loadImage("/TianXiao/tiao_qi_attack.png");
            }
            if (jumpAttackMirrorImage == null)
            {
                jumpAttackMirrorImage=game.resources.loadImage("/TianXiao/tiao_qi_attack_r.png");
            }
            if (backJumpAttackImage == null)
            {
                backJumpAttackImage = game.resources.loadImage("/TianXiao/beihou_tiaoqi_attack.png");
            }
            if (backJumpAttackMirrorImage == null)
            {
                backJumpAttackMirrorImage = game.resources.loadImage("/TianXiao/beihou_tiaoqi_attack_r.png");
            }
        }
        return;
    }

    /**
     * Loads three HUD images named by index, plus the boss image used in chapter 4. Unlike the
     * sprite loaders it ignores variant. drawHud assumes all three HUD images are present.
     */
    public final void loadHudImages()
    {
        if (headImages == null)
        {
            Image images[]=new Image[3];
            for (int i=0 ; i < images.length ; i++)
            {
                images[i]=game.resources.loadImage("/TianXiao/playerhead" + i + ".png");
            }
            headImages=images;
        }
        if (bossImage == null)
        {
            bossImage=game.resources.loadImage("/TianXiao/player-boss.png");
        }
        return;
    }

    /**
     * Sprite only. The HUD is drawn separately by drawHud.
     */
    public final void draw(Graphics g)
    {
        renderSprite(g);
        return;
    }

    /**
     * Draws the health bar, the guard indicator outside chapter 5, and the overlay frame, in that
     * order, each through its own clip.
     */
    public final void drawHud(Graphics g)
    {
        // Draws the bar image's top half through a clip exactly that size, at x 3, y 14.
        g.setClip(3,14,headImages[1].getWidth(),headImages[1].getHeight() / 2);
        g.drawImage(headImages[1],3,14,0);
        // Then a clip cut to health percent of the width shows the same image shifted 12 px up, so
        // its lower rows fill the same band from the left. Multiplying before dividing keeps small
        // values: width 60 and health 45 give a 27 px fill.
        g.setClip(3,14,headImages[1].getWidth() * health / 100,12);
        g.drawImage(headImages[1],3,2,0);
        // Guard indicator, which chapter 5 omits, just as update skips updateGuard there. Each
        // level shows a different cell of headImages[2] by shifting the strip left under a clip: x
        // 10 for level 0, -8 for level 1, and -26 or -44 for level 2.
        if (game.chapter != 5)
        {
            if (guardState == 0){
                g.setClip(10, 29, 10, 10);
                g.drawImage(headImages[2], 10, 25, 0);}
            else if (guardState == 1){
                g.setClip(8, 27, 14, 14);
                g.drawImage(headImages[2], -8, 25, 0);}
            else if (guardState == 2){
                // Level 2 switches cells on guardTick's parity, so the indicator flickers every
                // tick while threatened.
                if (guardTick % 2 == 0){
                    g.setClip(6, 25, 18, 18);
                    g.drawImage(headImages[2], -26, 25, 0);
                }
                else if (guardTick % 2 == 1){
                    g.setClip(6, 25, 18, 18);
                    g.drawImage(headImages[2], -44, 25, 0);
                }
            }
        }
        // Restores the full-screen clip so the overlay, and any drawing after this method, is not
        // cut by the indicator clip.
        g.setClip(0,0,GameScreen.SW,GameScreen.SH);
        g.drawImage(headImages[0],0,0,0);
        return;
    }

    /**
     * Copies width and height of the current frame from the table its state draws with, so
     * collision probes match the shown frame. States 12 and 19 draw from deathFrames but reach the
     * default branch here and take normalFrames sizes.
     */
    public final void updateHitbox()
    {
        switch (state)
        {
            case 5:
            case 6:
                width=crouchFrames[frame][2];
                height=crouchFrames[frame][3];
            break;
            case 9:
            case 10:
                width = hangFrames[frame][2];
                height = hangFrames[frame][3];
            break;
            case 20:
                width=strikeFrames[frame][2];
                height=strikeFrames[frame][3];
            break;
            case 21:
                width=grabFrames[frame][2];
                height=grabFrames[frame][3];
            break;
            case 23:
            {
                width = throwFrames[frame][2];
                height = throwFrames[frame][3];
            }
            break;
            default:
                width = normalFrames[frame][2];
                height = normalFrames[frame][3];
            break;
        }
        return;
    }

    /**
     * Picks the sheet and table by state and facing. If dead, nothing is drawn. Stage 4 also
     * draws the boss image at a fixed map spot.
     */
    public final void renderSprite(Graphics g)
    {
        if (!dead)
        {
            if (variant != 0)
            {
                if (variant == 1)
                {
                    switch (state)
                    {
                        case 5:
                        case 6:
                            switch (facing)
                            {
                                case 0 :
                                    // Crouch frames get no vertical offset. offsetY is passed only
                                    // for hang and for the default sheet.
                                    drawFrame(g, crouchImage, null, offsetX, (byte)0, crouchFrames);
                                break;
                                case 1: 
                                    drawFrame(g, null, crouchMirrorImage, offsetX, (byte)0, crouchFrames);
                                break;
                            }
                            break;
                        case 9:
                        case 10:
                            switch (facing){
                                case 0:
                                    drawFrame(g, hangImage, null, offsetX, offsetY, hangFrames);
                                    break;
                                case 1:
                                    drawFrame(g, null, hangMirrorImage, offsetX, offsetY, hangFrames);
                                    break;
                            }
                            break;
                        case 12:
                        case 19:
                            try
                            {
                                switch (facing)
                                {
                                    case 0 :
                                        // Death and knockback are drawn with zero offsets, so
                                        // offsets left from the previous state do not shift them.
                                        drawFrame(g, deadImage, null, (byte)0, (byte)0, deathFrames);
                                    break;
                                    case 1 : 
                                        drawFrame(g, null, deadMirrorImage, (byte)0, (byte)0, deathFrames);
                                    break;
                                }
                            }
                            catch (Exception ex)
                            {
                                System.out.println("画主角死亡出错" + ex);
                            }
                        break;
                        case 20:
                        {
                            try
                            {
                                switch (facing)
                                {
                                    case 0 :
                                        drawFrame(g, attackImage, null, offsetX, (byte)0, strikeFrames);
                                        break;
                                    case 1:
                                        drawFrame(g, null, attackMirrorImage, offsetX, (byte)0, strikeFrames);
                                        break;
                                }
                            }
                            catch (Exception ex)
                            {
                                System.out.println("画主角普通攻击出错" + ex);
                            }
                        }
                        break;
                        case 21:
                            switch (facing){
                                case 0:
                                    drawFrame(g, jumpAttackImage, null, offsetX, (byte)0, grabFrames);
                                    break;
                                case 1:
                                    drawFrame(g, null, jumpAttackMirrorImage, offsetX, (byte)0, grabFrames);
                                    break;
                            }
                            break;
                        case 23:
                            switch (facing){
                                case 0:
                                    drawFrame(g, backJumpAttackImage, null, offsetX, (byte)0, throwFrames);
                                    break;
                                case 1:
                                    drawFrame(g, null, backJumpAttackMirrorImage, offsetX, (byte)0, throwFrames);
                                    break;
                            }
                            break;

                        default:
                            switch (facing)
                            {
                                case 0 :
                                    drawFrame(g, idleImage, null, offsetX, offsetY, normalFrames);
                                    // During the dash the smog trail is drawn after the body at
                                    // the trailing side. Facing 0, it sits left of posX by the
                                    // smog frame's width, from the mirrored sheet. Facing 1, it
                                    // starts at posX + width - 10, from the plain sheet.
                                    if(state == 7){
                                        game.resources.drawMirroredRegion(g, smogMirrorImage, posX - hitboxes[smogFrame][2] + game.cameraX, posY + game.cameraY, smogMirrorImage.getWidth(), hitboxes[smogFrame][0], hitboxes[smogFrame][1], hitboxes[smogFrame][2], hitboxes[smogFrame][3], Graphics.BOTTOM | Graphics.LEFT);
                                    }
                                    break;
                                case 1 : 
                                    drawFrame(g, null, idleMirrorImage, offsetX, offsetY, normalFrames);
                                    if(state == 7){
                                        game.resources.drawRegion(g, smogImage, posX + width - 10 + game.cameraX, posY + game.cameraY, hitboxes[smogFrame][0], hitboxes[smogFrame][1], hitboxes[smogFrame][2], hitboxes[smogFrame][3], Graphics.BOTTOM | Graphics.LEFT);
                                    }
                                break;
                            }
                        break;
                    }
                }
            }
            // The boss image is drawn in chapter 4 whether or not variant has art, and only while
            // not dead.
            if (game.chapter == 4)
            {
                g.setClip(0,0,GameScreen.SW,GameScreen.SH);
                g.drawImage(bossImage,bossX + game.cameraX,bossY + game.cameraY,Graphics.BOTTOM | Graphics.LEFT);
                return;
            }
        }
        return;
    }

    /**
     * Draws frames[frame] from the sheet for the current facing, bottom-left at posX and posY plus
     * camera and offsets, 3 px below posY. Only the sheet for the current facing is read, so
     * callers pass null for the other one. The mirrored path calls right.getWidth, so right must
     * be loaded when facing is 1.
     */
    public final void drawFrame(Graphics g,Image left,Image right,byte offX,byte offY,short frames[][])
    {
        if (facing == 0)
        {
            game.resources.drawRegion(g,left,posX + game.cameraX + offX,posY + game.cameraY + offY + 3,frames[frame][0],frames[frame][1],frames[frame][2],frames[frame][3],Graphics.BOTTOM | Graphics.LEFT);
            return;
        }
        game.resources.drawMirroredRegion(g,right,posX + game.cameraX + offX,posY + game.cameraY + offY + 3,right.getWidth(),frames[frame][0],frames[frame][1],frames[frame][2],frames[frame][3],Graphics.BOTTOM | Graphics.LEFT);
        return;
    }

    /**
     * Looks up draw offsets by facing, state and frame. Only the listed pairs write anything; in
     * every other combination the previous offsets stay, so values from one state carry over until
     * a listed case, a state's own reset or reset() clears them. Facing 1 has its own values
     * because the mirrored frames extend the other way.
     */
    public final void updateOffsets()
    {
        switch (facing)
        {
            case 0:
                switch (state)
                {
                    // Facing 0 strike: frames 1 and 2 are drawn 12 and 15 px left, frame 7 is
                    // drawn 2 px left, and all others at 0.
                    case 20:
                    {
                        if (frame == 1)
                        {
                            offsetX=-12;
                        }
                        else if (frame == 2)
                        {
                            offsetX=-15;
                        }
                        else if (frame == 7)
                        {
                            offsetX=-2;
                        }
                        else
                        {
                            offsetX=0;
                        }
                    }
                    break;
                    case 7:
                    {
                        if (frame == 10)
                        {
                            offsetX=0;
                        }
                        else if (frame == 11)
                        {
                            offsetX=-15;
                        }
                        else if (frame == 12)
                        {
                            offsetX=-9;
                        }
                        else if (frame == 13)
                        {
                            offsetX=0;
                        }
                        else if (frame == 14)
                        {
                            offsetX=-13;
                        }
                        else if (frame == 15)
                        {
                            offsetX=-14;
                        }
                        else
                        {
                            offsetX=0;
                        }
                    }
                    break;
                    // Dodge row 21 is drawn 10 px right and 9 px down; row 20 and everything else
                    // at 0,0.
                    case 8:
                    {
                        if (frame == 20)
                        {
                            offsetX=0;
                            offsetY=0;
                        }
                        else if (frame == 21)
                        {
                            offsetX=10;
                            offsetY=9;
                        }
                        else
                        {
                            offsetX=0;
                            offsetY=0;
                        }
                    }
                    break;
                    // Crawl rows 1-5 are drawn 15 to 30 px right of posX, since the crawl frames
                    // are laid out differently from the crouch frame at row 0.
                    case 6:
                    {
                        if (frame == 0)
                        {
                            offsetX=0;
                        }
                        else if (frame == 1)
                        {
                            offsetX=15;
                        }
                        else if (frame == 2)
                        {
                            offsetX=23;
                        }
                        else if (frame == 3)
                        {
                            offsetX=19;
                        }
                        else if (frame == 4)
                        {
                            offsetX=30;
                        }
                        else if (frame == 5)
                        {
                            offsetX=15;
                        }
                        else
                        {
                            offsetX=0;
                        }
                    }
                    break;
                    case 1:
                    {
                        if (frame == 2)
                        {
                            offsetX=0;
                        }
                        else if (frame == 3)
                        {
                            offsetX=10;
                        }
                        else if (frame == 4)
                        {
                            offsetX=9;
                        }
                        else if (frame == 5)
                        {
                            offsetX=1;
                        }
                        else if (frame == 6)
                        {
                            offsetX=-4;
                        }
                        else if (frame == 7)
                        {
                            offsetX=0;
                        }
                        else if (frame == 8)
                        {
                            offsetX=6;
                        }
                        else if (frame == 9)
                        {
                            offsetX=8;
                        }
                        else
                        {
                            offsetX=0;
                        }
                    }
                    break;
                    // Hang move, facing 0: row 1 is drawn 5 px lower, and offsetX follows the row,
                    // from 0 up to 8 px.
                    case 10:
                    {
                        if (frame == 1)
                        {
                            offsetY=5;
                        }
                        else
                        {
                            offsetY=0;
                        }
                        if (frame == 0)
                        {
                            offsetX=0;
                        }
                        else if (frame == 1)
                        {
                            offsetX=8;
                        }
                        else if (frame == 2)
                        {
                            offsetX=6;
                        }
                        else if (frame == 3)
                        {
                            offsetX=1;
                        }
                        else if (frame == 4)
                        {
                            offsetX=1;
                        }
                        else
                        {
                            offsetX=0;
                        }
                    }
                }
            break;
            case 1:
                switch (state)
                {
                    case 10:
                    {
                        if (frame == 1)
                        {
                            offsetY=5;
                        }
                        else
                        {
                            offsetY=0;
                        }
                        if (frame == 0)
                        {
                            offsetX=0;
                        }
                        else if (frame == 1)
                        {
                            offsetX=3;
                        }
                        else if (frame == 2)
                        {
                            offsetX=7;
                        }
                        else if (frame == 3)
                        {
                            offsetX=6;
                        }
                        else if (frame == 4)
                        {
                            offsetX=-6;
                        }
                        else
                        {
                            offsetX=0;
                        }
                    }
                    break;
                    // Facing 1 strike: frames 2 to 4 are shifted 39 px left and frame 6 is shifted
                    // 58 px left, so the sprite reaches toward smaller X. Frame 5 stays at 0.
                    case 20:
                    {
                        if (frame == 1)
                        {
                            offsetX=-4;
                        }
                        else if (frame == 2)
                        {
                            offsetX=-39;
                        }
                        else if (frame == 3)
                        {
                            offsetX=-39;
                        }
                        else if (frame == 4)
                        {
                            offsetX=-39;
                        }
                        else if (frame == 5)
                        {
                            offsetX=0;
                        }
                        else if (frame == 6)
                        {
                            offsetX=-58;
                        }
                        else if (frame == 7)
                        {
                            offsetX=-14;
                        }
                        else
                        {
                            offsetX=0;
                        }
                    }
                    break;
                    case 8:
                    {
                        offsetX=0;
                        if (frame == 20)
                        {
                            offsetY=0;
                        }
                        else if (frame == 21)
                        {
                            offsetY=9;
                        }
                        else
                        {
                            offsetY=0;
                        }
                    }
                    break;
                    // Facing 1 idle: row 1 is drawn 1 px right.
                    case 0:
                    {
                        if (frame == 0)
                        {
                            offsetX=0;
                        }
                        else if (frame == 1)
                        {
                            offsetX=1;
                        }
                    }
                    break;
                }
            break;
        }
        return;
    }

    /**
     * Starts a fall when the floor under the feet is open. Idle, walk, dash, strike and grab test
     * two points, posX+5 and posX+width, and fall only when both are open. Crouch and crawl test
     * one point, two-thirds across when facing 0 and one-third across when facing 1.
     */
    public final void checkFall(int unused)
    {
        if (state == 0 ||
         state == 7 ||
         state == 1 ||
         state == 20 ||
         state == 21)
        {
            // Example: with width 24 at posX 100, the probes are x 105 and x 124 on the feet line.
            if ((facing == 0 && game.map.isOpenTile(posX + 5, posY) && game.map.isOpenTile(posX + width, posY)) ||
             (facing == 1 && game.map.isOpenTile(posX + 5, posY) && game.map.isOpenTile(posX + width, posY)))
            {
                // Chapter 1 has a floor at posY 288. There the player is pinned to 288 instead of
                // falling, and falls only while above it.
                if (game.chapter == 1)
                {
                    if (posY >= 288)
                    {
                        posY=288;
                    }
                    else
                    {
                        state=4;
                    }
                    return;
                }
                else
                {
                    state=4;
                }
                return;
            }
        }
        else
        {
            if (state == 5 ||
             state == 6)
            {
                // Integer division runs first: width 30 puts the probe at posX+20 facing 0 and
                // posX+10 facing 1, and width 31 still gives 20 and 10.
                if ((facing == 0 && game.map.isOpenTile(posX + width / 3 * 2, posY)) ||
                 (facing == 1 && game.map.isOpenTile(posX + width / 3, posY)))
                {
                    if (game.chapter == 1)
                    {
                        if (posY >= 288)
                        {
                            posY=288;
                        }
                        else
                        {
                            state=4;
                        }
                        return;
                    }
                    else
                    {
                        state=4;
                    }
                return;
                }
            }
        }
        return;
    }

    /**
     * Moves posX one step of speed in the facing direction when the map allows it, and otherwise
     * stops motion. In state 10 it moves along the hand line hangFrames[3][3] px above the feet:
     * it drops into a fall when both hand probes are trap tiles, and returns to hang state 9 when
     * no goal tile lies ahead. On foot it probes the leading edge 3 px above the feet and at head
     * height.
     */
    public final void moveHorizontally()
    {
        if (facing == 0)
        {
            if (state == 10)
            {
                if (game.map.isTrapTile(posX + 5, posY - hangFrames[3][3]) && game.map.isTrapTile(posX + hangFrames[3][2] - 5, posY - hangFrames[3][3]))
                {
                    state=4;
                    moving=false;
                    offsetX=0;
                    return;
                }
                if (game.map.isGoalTile(posX + hangFrames[3][2] + speed, posY - hangFrames[3][3]))
                {
                    // The map width is checked before the step, so the last step can carry posX +
                    // width past it by up to speed px. Example: 100 columns is 2400 px, and at
                    // posX + width 2395 a step of 7 gives 2402. checkLevelExit relies on that
                    // overshoot, and the next call clamps it back.
                    if (posX + width < game.map.tileMap[0].length * 24)
                    {
                        posX+=speed;
                        return;
                    }
                    posX=game.map.tileMap[0].length * 24 - width;
                    moving=false;
                    offsetX=0;
                    return;
                }
                state=9;
                moving=false;
                offsetX=0;
                return;
            }
            if (game.map.isWalkable(posX + width + speed, posY - 3) && game.map.isWalkable(posX + width + speed, posY - height))
            {
                if (posX + width < game.map.tileMap[0].length * 24)
                {
                    posX+=speed;
                    return;
                }
                posX=game.map.tileMap[0].length * 24 - width;
                moving=false;
                offsetX=0;
                return;
            }
            posX+=0;
            moving=false;
            offsetX=0;
            return;
        }
        // Facing 1 mirrors the above, probing at posX - speed.
        if (state == 10)
        {
            if (game.map.isTrapTile(posX + 5, posY - hangFrames[3][3]) && game.map.isTrapTile(posX + hangFrames[3][2] - 5, posY - hangFrames[3][3]))
            {
                moving=false;
                offsetX=0;
                state=4;
            }
            else if (game.map.isGoalTile(posX - speed, posY - hangFrames[3][3]))
            {
                posX-=speed;
            }
            else
            {
                moving=false;
                offsetX=0;
                state=9;
            }
        }
        else if (game.map.isWalkable(posX - speed, posY - 3) && game.map.isWalkable(posX - speed, posY - height))
        {
            posX-=speed;
        }
        else
        {
            // Blocked going left: posX snaps to the start of the tile column after the one posX -
            // speed falls in, flush against the blocking tile. Example: posX 50 and speed 7 give
            // 43/24 = 1, so posX becomes 48.
            posX = ((posX - speed) / 24 * 24) + 24;
            moving=false;
            offsetX=0;
            posX-=0;
        }
        // At the left map edge posX is clamped to 0 and motion stops.
        if (posX <= 0)
        {
            posX=0;
            offsetX=0;
            moving=false;
        }
        return;
    }

    /**
     * One game tick. It checks death conditions first, then advances the current state's animation
     * and movement, then checks for a level exit. Once dead is set, every later call only
     * switches the game to state 17.
     */
    public final void update(Graphics graphics)
    {
        // The post-increment compares the old value, so the counter reaches 1000000000 once before
        // it returns to 0.
        if (frameCount++ >= 999999999L)
        {
            frameCount=0L;
        }
        if (!dead)
        {
            // Death checks come first and only set state 12, so the switch below already runs the
            // first death step on this same tick.
            if (health <= 0)
            {
                state=12;
            }
            // Falling 100 px below the map's bottom edge, rows times 24, also starts the death
            // sequence.
            if (posY >= game.map.tileMap.length * 24 + 100)
            {
                state=12;
            }
            // In chapter 2 the feet must stay on special tiles at both posX+5 and the sprite's
            // middle, and leaving them starts the death sequence. The two facing branches test the
            // same two points.
            if (game.chapter == 2)
            {
                if (facing == 0)
                {
                    if (!game.map.isSpecialTile(posX + 5, posY - 0) ||
                     !game.map.isSpecialTile(posX + width / 2, posY - 0))
                    {
                        state=12;
                    }
                }
                else if (facing == 1)
                {
                    if (!game.map.isSpecialTile(posX + 5, posY - 0) ||
                     !game.map.isSpecialTile(posX + width / 2, posY - 0))
                    {
                        state=12;
                    }
                }
            }
            // The guard indicator is refreshed on every live tick except in chapter 5.
            if (game.chapter != 5)
            {
                updateGuard();
            }
            switch (state)
            {
                case 0:
                    switch (variant)
                    {
                        case 1 : 
                            // Example: idleTick 9 becomes 10 and shows row 1. At 19 the else
                            // branch resets it to 0 with row 0, so rows 0 and 1 each hold ten
                            // ticks.
                            if (idleTick >= 0x0 && idleTick < 19)
                            {
                                idleTick += 1;
                                frame = (byte)(idleTick / 10);
                            }
                            else
                            {
                                idleTick = 0;
                                frame = 0;
                            }
                            updateOffsets();
                            updateHitbox();
                            checkFall(5);
                        break;
                        default:
                        break;
                    }
                break;
                case 1:
                    speed=7;
                    switch (variant)
                    {
                        case 1:
                            // walkIndex advances before it is read, so entry 0 shows only on the
                            // tick after a wrap. Each wrap also clears both tap counters, so a
                            // double tap has to land before the walk cycle wraps.
                            if (walkIndex >= 0x0 && walkIndex < walkSequence.length - 1)
                            {
                                walkIndex += 1;
                            }
                            else
                            {
                                walkIndex=0;
                                frame=0;
                                upTapCount = downTapCount = 0;
                            }
                            frame=walkSequence[walkIndex];
                            // Hitbox and offsets are updated before moving, so the probes in
                            // moveHorizontally and checkFall use this tick's frame width.
                            updateHitbox();
                            updateOffsets();
                            if (moving)
                            {
                                moveHorizontally();
                            }
                            checkFall(5);
                        break;
                        default:
                        break;
                    }
                break;
                case 2:
                    switch (variant)
                    {
                        case 1:
                            // Wind-up: two ticks on row 16 (stepCount 1, then 2 > 1), then rising.
                            frame=16;
                            updateHitbox();
                            stepCount += 1;
                            if (stepCount > 1)
                            {
                                state=3;
                                stepCount=0;
                            }
                        break;
                        default:
                        break;
                    }
                break;
                case 3:
                    switch (variant)
                    {
                        case 1:
                            stepCount += 1;
                            // Rows 17 and 18 on the first two steps, then row 19 for the rest of
                            // the rise.
                            if (stepCount <= 1)
                            {
                                frame=17;
                            }
                            else if (stepCount <= 2)
                            {
                                frame=18;
                            }
                            else if (stepCount <= 7)
                            {
                                frame=19;
                            }
                            else if (stepCount == 8)
                            {
                                frame=19;
                            }
                            updateHitbox();
                            // Rising continues only while both hand probes, at posX+10 and posX+4
                            // (row 3's width 14 minus 10) and 35 px above the feet, are trap
                            // tiles. Otherwise the jump ends at once in hang state 9 with
                            // actionLock, motion and stepCount cleared.
                            if (game.map.isTrapTile(posX + 10, posY - hangFrames[3][3]) && game.map.isTrapTile(posX + hangFrames[3][2] - 10, posY - hangFrames[3][3]))
                            {
                                // Rise schedule: 20 px on steps 1-3, 15 on steps 4-5 and 7 on step
                                // 6, then the fall at step 7, for 97 px in all. If either head
                                // probe finds no clear space at the next height, the fall starts
                                // early.
                                if (stepCount <= 3)
                                {
                                    moveDistance=20;
                                    if (game.map.isClearAbove(posX, posY - height - moveDistance) && game.map.isClearAbove(posX + width, posY - height - moveDistance))
                                    {
                                        posY-=moveDistance;
                                    }
                                    else
                                    {
                                        stepCount=0;
                                        state=4;
                                    }
                                }
                                else if (stepCount <= 5)
                                {
                                    moveDistance=15;
                                    if (game.map.isClearAbove(posX, posY - height - moveDistance) && game.map.isClearAbove(posX + width, posY - height - moveDistance))
                                    {
                                        posY-=moveDistance;
                                    }
                                    else
                                    {
                                        stepCount=0;
                                        state=4;
                                    }
                                }
                                else if (stepCount <= 6)
                                {
                                    moveDistance=7;
                                    if (game.map.isClearAbove(posX, posY - height - moveDistance) && game.map.isClearAbove(posX + width, posY - height - moveDistance))
                                    {
                                        posY-=moveDistance;
                                    }
                                    else
                                    {
                                        stepCount=0;
                                        state=4;
                                    }
                                }
                                else if (stepCount == 7)
                                {
                                    stepCount=0;
                                    state=4;
                                }
                                // Sideways drift at 15 px per tick, only when both moving and
                                // actionLock are set by a diagonal jump or by steering in the air.
                                // The leading probe uses row 17's width.
                                if (moving && actionLock)
                                {
                                    width=normalFrames[17][2];
                                    speed=15;
                                    if (facing == 0)
                                    {
                                        if (game.map.isWalkable(posX + width, posY - 5) && game.map.isWalkable(posX + width, posY - height))
                                        {
                                            if (posX + width < game.map.tileMap[0].length * 24)
                                            {
                                                posX+=speed;
                                            }
                                            else
                                            {
                                                posX=game.map.tileMap[0].length * 24 - width;
                                                moving=false;
                                                offsetX=0;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // Facing 1 probes at posX itself rather than posX - speed
                                        // before stepping left.
                                        if (game.map.isWalkable(posX, posY - 5) && game.map.isWalkable(posX, posY - height))
                                        {
                                            posX-=speed;
                                        }
                                        if (posX <= 0)
                                        {
                                            posX=0;
                                            offsetX=0;
                                            moving=false;
                                        }
                                    }
                                }
                            }
                            else
                            {
                                state=9;
                                actionLock=false;
                                moving=false;
                                frame=0;
                                stepCount=0;
                            }
                        break;
                        default:
                        break;
                    }
                break;
                case 4:
                    switch (variant)
                    {
                        case 1:
                            updateHitbox();
                            // Landing test first. If the floor point one-third across (facing 0)
                            // or two-thirds across (facing 1) is solid, posY snaps up to the tile
                            // boundary at or above it and the landing state starts.
                            if ((facing == 0 && !game.map.isOpenTile(posX + width / 3, posY)) || (facing == 1 && !game.map.isOpenTile(posX + width / 3 * 2, posY)))
                            {
                                posY=posY / 24 * 24;
                                state=16;
                            }
                            else
                            {
                                // Otherwise the player falls one tile: 24 px if both foot probes
                                // one tile lower are open, else a landing on the next boundary
                                // below. Example: posY 250 lands at 250/24*24 + 24 = 264.
                                moveDistance=24;
                                width = normalFrames[0][2];
                                if ((facing == 0 && game.map.isOpenTile(posX + 5, posY + moveDistance) && game.map.isOpenTile(posX + width - 2, posY + moveDistance)) || (facing == 1 && game.map.isOpenTile(posX + 5, posY + moveDistance) && game.map.isOpenTile(posX + width - 2, posY + moveDistance)))
                                {
                                    frame=17;
                                    posY+=moveDistance;
                                    // Chapter 1's floor at 288 ends the fall even over open tiles.
                                    if (game.chapter == 1 && posY >= 288)
                                    {
                                        posY=288;
                                        state=16;
                                    }
                                }
                                else
                                {
                                    posY = (posY / 24 * 24) + 24;
                                    state=16;
                                }
                            }
                            // The same sideways drift as in the rise, so a jump can travel while
                            // falling too.
                            if (moving && actionLock)
                            {
                                width = normalFrames[17][2];
                                speed=15;
                                if (facing == 0)
                                {
                                    if (game.map.isWalkable(posX + width, posY - 5) && game.map.isWalkable(posX + width, posY - height))
                                    {
                                        if (posX + width < game.map.tileMap[0].length * 24)
                                        {
                                            posX+=speed;
                                        }
                                        else
                                        {
                                            posX=game.map.tileMap[0].length * 24 - width;
                                            moving=false;
                                            offsetX=0;
                                        }
                                    }
                                }
                                else
                                {
                                    if (game.map.isWalkable(posX, posY - 5) && game.map.isWalkable(posX, posY - height))
                                    {
                                        posX-=speed;
                                    }
                                    if (posX <= 0)
                                    {
                                        posX=0;
                                        offsetX=0;
                                        moving=false;
                                    }
                                }
                            }
                        break;
                        default:
                        break;
                    }
                break;
                case 5:
                    switch (variant)
                    {
                        case 1:
                            // Crouch shows a fixed crouch row 2; only crawl animates.
                            frame=2;
                            updateHitbox();
                        break;
                        default:
                        break;
                    }
                break;
                case 6:
                    // Crawl follows the walk pattern with crouch rows and the one-point fall probe
                    // of checkFall.
                    speed=7;
                    switch (variant)
                    {
                        case 1:
                            if (crawlIndex >= 0x0 && crawlIndex < crawlSequence.length - 1)
                            {
                                crawlIndex += 1;
                            }
                            else
                            {
                                crawlIndex=0;
                                frame=0;
                            }
                            frame=crawlSequence[crawlIndex];
                            updateHitbox();
                            updateOffsets();
                            if (moving)
                            {
                                moveHorizontally();
                            }
                            checkFall(5);
                        break;
                        default:
                        break;
                    }
                break;
                case 7:
                    // Dash: like walk but at 15 px per tick, with the smog trail advancing
                    // alongside.
                    speed=15;
                    switch (variant)
                    {
                        case 1:
                            if (dashIndex >= 0x0 && dashIndex < dashSequence.length - 1)
                            {
                                dashIndex += 1;
                            }
                            else
                            {
                                dashIndex=0;
                                frame=0;
                            }
                            // smogFrame goes 1, 2, 0 and repeats, one row of hitboxes per tick.
                            if (smogFrame >= 0x0 && smogFrame < 2)
                            {
                                smogFrame += 1;
                            }
                            else
                            {
                                smogFrame = 0;
                            }
                            frame=dashSequence[dashIndex];
                            updateHitbox();
                            updateOffsets();
                            if (moving)
                            {
                                moveHorizontally();
                            }
                            checkFall(5);
                        break;
                        default:
                        break;
                    }
                break;
                case 8:
                    switch (variant)
                    {
                        case 1:
                            // Dodge: without dodging, the wrap drops into the fall. With dodging
                            // set, the fifth tick reaches the last entry and the block below
                            // starts the leap.
                            if (dodgeIndex >= 0x0 && dodgeIndex < dodgeSequence.length - 1)
                            {
                                dodgeIndex += 1;
                            }
                            else
                            {
                                dodgeIndex=0;
                                frame=0;
                                offsetX=0;
                                offsetY=0;
                                if (!dodging)
                                {
                                    state=4;
                                }
                            }
                            frame=dodgeSequence[dodgeIndex];
                            updateHitbox();
                            updateOffsets();
                            // The leap reverses facing, so it heads back the way the player came,
                            // and offsets are cleared before state 18 draws.
                            if (dodging && dodgeIndex == dodgeSequence.length - 1)
                            {
                                state=18;
                                if (facing == 0)
                                {
                                    facing=1;
                                }
                                else
                                {
                                    facing=0;
                                }
                                dodgeIndex=0;
                                frame=0;
                                offsetX=0;
                                offsetY=0;
                            }
                        break;
                        default:
                        break;
                    }
                break;
                case 9:
                    switch (variant)
                    {
                        case 1:
                            frame=0;
                            updateHitbox();
                        break;
                        default:
                        break;
                    }
                break;
                case 10:
                    // Hang move crawls along at 2 px per tick.
                    speed=2;
                    switch (variant)
                    {
                        case 1:
                            if (hangMoveIndex >= 0x0 && hangMoveIndex < hangMoveSequence.length - 1)
                            {
                                hangMoveIndex += 1;
                            }
                            else
                            {
                                hangMoveIndex=0;
                                frame=0;
                            }
                            frame=hangMoveSequence[hangMoveIndex];
                            updateHitbox();
                            // Hang-move height is fixed from hang frame 0, whatever frame the
                            // animation shows.
                            height = hangFrames[0][3];
                            updateOffsets();
                            if (moving)
                            {
                                moveHorizontally();
                            }
                        break;
                        default:
                        break;
                    }
                break;
                case 12:
                    // The frame is read before the index moves on. After the last entry the player
                    // is marked dead, and the next update hands off to the game.
                    frame = deathSequence[deathIndex];
                    if (deathIndex >= 0x0 && deathIndex < deathSequence.length - 1)
                    {
                        deathIndex += 1;
                        break;
                    }
                    deathIndex = 0;
                    frame = 0;
                    dead = true;
                break;
                case 16:
                    switch (variant)
                    {
                        case 1:
                            // Landing: two ticks on row 16 with both jump flags cleared, then
                            // idle.
                            frame=16;
                            updateHitbox();
                            actionLock=false;
                            moving=false;
                            stepCount += 1;
                            if (stepCount > 1)
                            {
                                state=0;
                                stepCount=0;
                            }
                        break;
                        default:
                        break;
                    }
                break;
                // Leap: each tick lifts posY 10 px with no ceiling probe, and moves 20 px sideways
                // when the leading edge is walkable, clamped to the map edges.
                case 18:
                    speed=20;
                    moveDistance = 10;
                    switch (variant)
                    {
                        case 1:
                            frame=17;
                            if (facing == 0)
                            {
                                posY-=moveDistance;
                                width=normalFrames[17][2];
                                if (facing == 0 && game.map.isWalkable(posX + width, posY - 5) && game.map.isWalkable(posX + width, posY - height))
                                {
                                    if (posX + width < game.map.tileMap[0].length * 24)
                                    {
                                        posX+=speed;
                                    }
                                    else
                                    {
                                        posX=game.map.tileMap[0].length * 24 - width;
                                        offsetX=0;
                                    }
                                }
                            }
                            else
                            {
                                posY-=moveDistance;
                                if (facing == 1)
                                {
                                    if (game.map.isWalkable(posX, posY - 5) && game.map.isWalkable(posX , posY - height))
                                    {
                                        posX-=speed;
                                    }
                                    if (posX <= 0)
                                    {
                                        posX=0;
                                        offsetX=0;
                                    }
                                }
                            }
                            // Five ticks count stepCount up to 5, and the sixth ends the leap: 60
                            // px of lift, then a fall.
                            if (stepCount < 5)
                            {
                                stepCount+=1;
                            }
                            else
                            {
                                stepCount=0;
                                frame=0;
                                dodging=false;
                                state=4;
                            }
                            updateOffsets();
                        break;
                        default:
                        break;
                    }
                break;
                case 19:
                    switch (variant)
                    {
                        case 1:
                            // Knockback: four ticks on deathFrames row 0.
                            frame=knockSequence[knockIndex];
                            if (knockIndex >= 0x0 && knockIndex < knockSequence.length - 1)
                            {
                                knockIndex += 1;
                            }
                            else
                            {
                                // Damage is applied once, on the last knockback tick, from the
                                // enemy at game.enemies.hitEnemyIndex, before control returns to
                                // idle.
                                applyDamage();
                                knockIndex=0;
                                frame=0;
                                state=0;
                                actionLock=false;
                            }
                            updateHitbox();
                            updateOffsets();
                        break;
                        default:
                        break;
                    }
                break;
                case 20:
                    switch (variant)
                    {
                        case 1:
                            // A strike lasts 17 ticks: the frame is read before the index moves,
                            // and the last entry, 0, ends it. Hit frames come up on entries 6,
                            // 8-10 and 12. Once a hit sets the enemy to state 3, isHittingEnemy
                            // rejects it while it stays so.
                            frame=strikeSequence[strikeIndex];
                            if (strikeIndex >= 0x0 && strikeIndex < strikeSequence.length - 1)
                            {
                                strikeIndex += 1;
                            }
                            else
                            {
                                strikeIndex = 0;
                                frame = 0;
                                state = 0;
                            }
                            updateHitbox();
                            updateOffsets();
                            // Only strike frames 2, 4 and 6 hit. A strike resets the selected
                            // enemy to action 3 and clears its guard, stun and hit flags.
                            if (game.chapter != 5 && (frame == 6 || frame == 2 || frame == 4) && isHittingEnemy())
                            {
                                game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.stateIndex]=3;
                                game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.timerIndex]=0;
                                game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.flashTimerIndex]=0;
                                game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.damageStateIndex]=0;
                            }
                            checkFall(5);
                        break;
                        default:
                        break;
                    }
                break;
                case 21:
                    switch (variant)
                    {
                        case 1:
                            // While no target is held, each tick searches again with
                            // findGrabTarget and, failing that, drops 20 px.
                            if (heldIndex == -1)
                            {
                                frame=grabSequence[0];
                                updateHitbox();
                                if (!findGrabTarget())
                                {
                                    posY+=20;
                                    checkFall(5);
                                    // Ground under the feet ends the drop as a landing, as in the
                                    // fall.
                                    if (state == 21)
                                    {
                                        posY=posY / 24 * 24;
                                        state=16;
                                    }
                                }
                                break;
                            }
                            // Unlike strike and throw, grabIndex advances before it is read, so
                            // entry 0 shows only during the search.
                            if (grabIndex >= 0x0 && grabIndex < grabSequence.length - 1)
                            {
                                grabIndex += 1;
                            }
                            else
                            {
                                grabIndex = 0;
                                frame = 0;
                                state = 0;
                            }
                            frame=grabSequence[grabIndex];
                            updateHitbox();
                            updateOffsets();
                            switch (frame)
                            {
                                // Row 1, on the first tick after a target is found: the enemy is
                                // put in state 5 on frame 0, and the player's feet are set 10 px
                                // below the enemy's top, y - height.
                                case 1:
                                {
                                    game.enemies.enemies[heldIndex][game.enemies.stateIndex]=5;
                                    game.enemies.enemies[heldIndex][game.enemies.frameIndex]=0;
                                    switch (game.enemies.enemies[heldIndex][game.enemies.kindIndex])
                                    {
                                        case 0:
                                        {
                                            posY=game.enemies.enemies[heldIndex][game.enemies.yIndex] - game.enemies.enemies[heldIndex][game.enemies.heightIndex] + 10;
                                            game.enemies.enemies[heldIndex][game.enemies.frameIndex]=0;
                                        }
                                        break;
                                        case 1:
                                        {
                                            posY=game.enemies.enemies[heldIndex][game.enemies.yIndex] - game.enemies.enemies[heldIndex][game.enemies.heightIndex] + 10;
                                            game.enemies.enemies[heldIndex][game.enemies.frameIndex]=0;
                                        }
                                        break;
                                        case 2:
                                        {
                                            posY=game.enemies.enemies[heldIndex][game.enemies.yIndex] - game.enemies.enemies[heldIndex][game.enemies.heightIndex] + 10;
                                            game.enemies.enemies[heldIndex][game.enemies.frameIndex]=0;
                                        }
                                        break;
                                        default:
                                        break;
                                    }
                                }
                                break;
                                case 2:
                                {
                                    switch (game.enemies.enemies[heldIndex][game.enemies.kindIndex])
                                    {
                                        case 0:
                                        {
                                            // Kind 0 shows enemy frames 1, 2, 3, 1, 2 on grab
                                            // ticks 2 to 6 and then holds. The player is pinned 5
                                            // px above the enemy's feet line, at +9 facing 1 or +6
                                            // facing 0.
                                            switch (grabIndex)
                                            {
                                                case 2:
                                                {
                                                    game.enemies.enemies[heldIndex][game.enemies.frameIndex]=1;
                                                }
                                                break;
                                                case 3:
                                                {
                                                    game.enemies.enemies[heldIndex][game.enemies.frameIndex]=2;
                                                }
                                                break;
                                                case 4:
                                                {
                                                    game.enemies.enemies[heldIndex][game.enemies.frameIndex]=3;
                                                }
                                                break;
                                                case 5:
                                                {
                                                    game.enemies.enemies[heldIndex][game.enemies.frameIndex]=1;
                                                }
                                                break;
                                                case 6:
                                                {
                                                    game.enemies.enemies[heldIndex][game.enemies.frameIndex]=2;
                                                }
                                                break;
                                                default:
                                                break;
                                            }
                                            posY=game.enemies.enemies[heldIndex][game.enemies.yIndex] - 5;
                                            if (facing == 1)
                                            {
                                                posX=game.enemies.enemies[heldIndex][game.enemies.xIndex] + 9;
                                            }
                                            else
                                            {
                                                posX=game.enemies.enemies[heldIndex][game.enemies.xIndex] + 6;
                                            }
                                            // The tick that reaches the last grab entry
                                            // deactivates the enemy, zeroes its hp, returns the
                                            // player to idle and frees heldIndex.
                                            if (grabIndex == grabSequence.length - 1)
                                            {
                                                game.enemies.enemies[heldIndex][game.enemies.activeIndex]=0;
                                                game.enemies.enemies[heldIndex][game.enemies.hpIndex]=0;
                                                grabIndex=0;
                                                frame=0;
                                                state=0;
                                                heldIndex=-1;
                                            }
                                        }
                                        break;
                                        case 1:
                                        case 2:
                                        {
                                            // Kinds 1 and 2 alternate enemy frames 0 and 1
                                            // instead, with the player at +20 facing 1 or +9
                                            // facing 0.
                                            switch (grabIndex)
                                            {
                                                case 2:
                                                {
                                                    game.enemies.enemies[heldIndex][game.enemies.frameIndex]=0;
                                                }
                                                break;
                                                case 3:
                                                {
                                                    game.enemies.enemies[heldIndex][game.enemies.frameIndex]=1;
                                                }
                                                break;
                                                case 4:
                                                {
                                                    game.enemies.enemies[heldIndex][game.enemies.frameIndex]=0;
                                                }
                                                break;
                                                case 5:
                                                {
                                                    game.enemies.enemies[heldIndex][game.enemies.frameIndex]=1;
                                                }
                                                break;
                                                case 6:
                                                {
                                                    game.enemies.enemies[heldIndex][game.enemies.frameIndex]=0;
                                                }
                                                break;
                                                default:
                                                break;
                                            }
                                            posY=game.enemies.enemies[heldIndex][game.enemies.yIndex] - 5;
                                            if (facing == 1)
                                            {
                                                posX=game.enemies.enemies[heldIndex][game.enemies.xIndex] + 20;
                                            }
                                            else
                                            {
                                                posX=game.enemies.enemies[heldIndex][game.enemies.xIndex] + 9;
                                            }
                                            if (grabIndex == grabSequence.length - 1)
                                            {
                                                game.enemies.enemies[heldIndex][game.enemies.activeIndex]=0;
                                                game.enemies.enemies[heldIndex][game.enemies.hpIndex]=0;
                                                grabIndex=0;
                                                frame=0;
                                                state=0;
                                                heldIndex=-1;
                                            }
                                        }
                                        break;
                                        default:
                                        break;
                                    }
                                }
                                break;
                                default:
                                {
                                    // On rows 3 to 6 the enemy is held on one frame, 4 for kind 0
                                    // and 2 for kinds 1 and 2, and its flash timer is zeroed every
                                    // tick.
                                    switch (game.enemies.enemies[heldIndex][game.enemies.kindIndex])
                                    {
                                        case 0:
                                        {
                                            posY=game.enemies.enemies[heldIndex][game.enemies.yIndex] - 5;
                                            game.enemies.enemies[heldIndex][game.enemies.frameIndex]=4;
                                            game.enemies.enemies[heldIndex][game.enemies.flashTimerIndex]=0;
                                        }
                                        break;
                                        case 1:
                                        case 2:
                                        {
                                            posY=game.enemies.enemies[heldIndex][game.enemies.yIndex] - 5;
                                            game.enemies.enemies[heldIndex][game.enemies.frameIndex]=2;
                                            game.enemies.enemies[heldIndex][game.enemies.flashTimerIndex]=0;
                                        }
                                        break;
                                        default:
                                        break;
                                    }
                                }
                                break;
                            }
                        break;
                        default:
                        break;
                    }
                break;
                // Throw: the first try advances the sequence, reading before advancing as strike
                // does. The second try poses the enemy at hitIndex and places the player beside
                // it. A failure in either is printed and the tick continues.
                case 23:
                    try
                    {
                        frame=throwSequence[throwIndex];
                        if (throwIndex >= 0x0 && throwIndex < throwSequence.length - 1)
                        {
                            throwIndex += 1;
                        }
                        else
                        {
                            throwIndex = 0;
                            frame = 0;
                            state = 0;
                        }
                        updateHitbox();
                        updateOffsets();
                    }
                    catch (Exception ex)
                    {
                        System.out.println("qqqqqqqqqqqqqqq1111111111111111" + ex);
                    }
                    try
                    {
                        switch (frame)
                        {
                            case 0:
                            {
                                // Row 0 of the throw: the enemy shows frame 5 for kind 0 or 3 for
                                // kinds 1 and 2. The player sits 15 or 17 px before it facing 0,
                                // or 8 or 3 px after it facing 1.
                                switch (game.enemies.enemies[hitIndex][game.enemies.kindIndex])
                                {
                                    case 0:
                                    {
                                        game.enemies.enemies[hitIndex][game.enemies.frameIndex]=5;
                                        if (facing == 0)
                                        {
                                            posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] - 15;
                                        }
                                        else
                                        {
                                            posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] + 8;
                                        }
                                    }
                                    break;
                                    case 1:
                                    case 2:
                                    {
                                        game.enemies.enemies[hitIndex][game.enemies.frameIndex]=3;
                                        if (facing == 0)
                                        {
                                            posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] - 17;
                                        }
                                        else
                                        {
                                            posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] + 3;
                                        }
                                    }
                                    break;
                                    default:
                                    break;
                                }
                            }
                            break;
                            case 1:
                            {
                                switch (game.enemies.enemies[hitIndex][game.enemies.kindIndex])
                                {
                                    case 0:
                                    {
                                        game.enemies.enemies[hitIndex][game.enemies.frameIndex]=5;
                                        if (facing == 0)
                                        {
                                            posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] - 8;
                                        }
                                        else
                                        {
                                            posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] + 7;
                                        }
                                    }
                                    break;
                                    case 1:
                                    case 2:
                                    {
                                        game.enemies.enemies[hitIndex][game.enemies.frameIndex]=3;
                                        if (facing == 0)
                                        {
                                            posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] - 10;
                                        }
                                        else
                                        {
                                            posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] + 2;
                                        }
                                    }
                                    break;
                                    default:
                                    break;
                                }
                            }
                            break;
                            case 2:
                            {
                                switch (game.enemies.enemies[hitIndex][game.enemies.kindIndex])
                                {
                                    case 0:
                                    {
                                        game.enemies.enemies[hitIndex][game.enemies.frameIndex] = 6;
                                        if (facing == 0)
                                        {
                                            posX = game.enemies.enemies[hitIndex][game.enemies.xIndex] - 10;
                                        }
                                        else
                                        {
                                            posX = game.enemies.enemies[hitIndex][game.enemies.xIndex] + 6;
                                        }
                                        // Ticks that leave throwIndex at 12 and 14 raise both
                                        // player and enemy by 40 px. The ticks at 30 and 34 lower
                                        // both by 40, so the throw goes 80 px up, then 80 down,
                                        // and ends at the starting height.
                                        if (throwIndex == 12 || throwIndex == 14){
                                            posY -= 40;
                                            game.enemies.enemies[hitIndex][game.enemies.yIndex] -= 40;
                                        }
                                    }
                                    break;
                                    case 1:
                                    case 2:
                                    {
                                        game.enemies.enemies[hitIndex][game.enemies.frameIndex]=4;
                                        if (facing == 0)
                                        {
                                            posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] - 11;
                                        }
                                        else
                                        {
                                            posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] + 2;
                                        }
                                        if (throwIndex == 12 || throwIndex == 14){
                                            posY -= 40;
                                            game.enemies.enemies[hitIndex][game.enemies.yIndex] -= 40;
                                        }
                                    }
                                    break;
                                    default:
                                    break;
                                }
                            }
                            break;
                            case 3:
                            {
                                // Row 3 moves the player to the enemy's other side: +10 facing 0
                                // and -7 facing 1 for kind 0, against -15 and +8 on row 0.
                                switch (game.enemies.enemies[hitIndex][game.enemies.kindIndex])
                                {
                                    case 0:
                                    {
                                        game.enemies.enemies[hitIndex][game.enemies.frameIndex]=7;
                                        if (facing == 0)
                                        {
                                            posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] + 10;
                                        }
                                        else
                                        {
                                            posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] - 7;
                                        }
                                    }
                                    break;
                                    case 1:
                                    case 2:
                                    {
                                        game.enemies.enemies[hitIndex][game.enemies.frameIndex]=5;
                                        if (facing == 0)
                                        {
                                            posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] + 9;
                                        }
                                        else
                                        {
                                            posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] - 2;
                                        }
                                    }
                                    break;
                                    default:
                                    break;
                                }
                            }
                            break;
                            case 4:
                            {
                                switch (game.enemies.enemies[hitIndex][game.enemies.kindIndex])
                                {
                                    case 0:
                                    {
                                        // Row 4 spans throwIndex 27 to 50, and only the listed
                                        // values act. At 28 the player is repositioned; at 30 and
                                        // 34 the player is repositioned and both are lowered; at
                                        // 36 the enemy frame changes and its flash timer is
                                        // zeroed; at 50 the throw ends.
                                        if (throwIndex == 28)
                                        {
                                            game.enemies.enemies[hitIndex][game.enemies.frameIndex]=8;
                                            if (facing == 0)
                                            {
                                                posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] + 5;
                                            }
                                            else
                                            {
                                                posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] - 7;
                                            }
                                        }
                                        else if (throwIndex == 30)
                                        {
                                            game.enemies.enemies[hitIndex][game.enemies.frameIndex]=8;
                                            if (facing == 0)
                                            {
                                                posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] + 4;
                                            }
                                            else
                                            {
                                                posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] - 7;
                                            }
                                            posY+=40;
                                            game.enemies.enemies[hitIndex][game.enemies.yIndex] += 40;
                                        }
                                        else if (throwIndex == 34)
                                        {
                                            game.enemies.enemies[hitIndex][game.enemies.frameIndex]=9;
                                            if (facing == 0)
                                            {
                                                posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] + 9;
                                            }
                                            else
                                            {
                                                posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] - 7;
                                            }
                                            posY+=40;
                                            game.enemies.enemies[hitIndex][game.enemies.yIndex] += 40;
                                        }
                                        else if (throwIndex == 36)
                                        {
                                            // At 36 the enemy shows its last thrown frame, and its
                                            // flash timer is zeroed.
                                            game.enemies.enemies[hitIndex][game.enemies.frameIndex]=10;
                                            game.enemies.enemies[hitIndex][game.enemies.flashTimerIndex]=0;
                                        }
                                        else if (throwIndex == throwSequence.length - 1)
                                        {
                                            // End of the throw: the enemy goes to state 4 with hp
                                            // 0, and the player returns to idle with hitIndex
                                            // cleared, so no later tick reaches this code with -1.
                                            game.enemies.enemies[hitIndex][game.enemies.stateIndex]=4;
                                            game.enemies.enemies[hitIndex][game.enemies.frameIndex]=0;
                                            game.enemies.enemies[hitIndex][game.enemies.hpIndex]=0;
                                            throwIndex=0;
                                            frame=0;
                                            state=0;
                                            hitIndex=-1;
                                        }
                                    }
                                    break;
                                    case 1:
                                    case 2:
                                    {
                                        if (throwIndex == 28)
                                        {
                                            game.enemies.enemies[hitIndex][game.enemies.frameIndex]=6;
                                            if (facing == 0)
                                            {
                                                posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] + 2;
                                            }
                                            else
                                            {
                                                posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] - 9;
                                            }
                                        }
                                        else if (throwIndex == 30)
                                        {
                                            game.enemies.enemies[hitIndex][game.enemies.frameIndex]=6;
                                            if (facing == 0)
                                            {
                                                posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] + 2;
                                            }
                                            else
                                            {
                                                posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] - 9;
                                            }
                                            posY+=40;
                                            game.enemies.enemies[hitIndex][game.enemies.yIndex] += 40;
                                        }
                                        else if (throwIndex == 34)
                                        {
                                            game.enemies.enemies[hitIndex][game.enemies.frameIndex]=7;
                                            if (facing == 0)
                                            {
                                                posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] + 1;
                                            }
                                            else
                                            {
                                                posX=game.enemies.enemies[hitIndex][game.enemies.xIndex] - 8;
                                            }
                                            posY+=40;
                                            game.enemies.enemies[hitIndex][game.enemies.yIndex] += 40;
                                        }
                                        else if (throwIndex == 36)
                                        {
                                            game.enemies.enemies[hitIndex][game.enemies.frameIndex]=8;
                                            game.enemies.enemies[hitIndex][game.enemies.flashTimerIndex]=0;
                                        }
                                        else if (throwIndex == throwSequence.length - 1)
                                        {
                                            game.enemies.enemies[hitIndex][game.enemies.stateIndex]=4;
                                            game.enemies.enemies[hitIndex][game.enemies.frameIndex]=0;
                                            game.enemies.enemies[hitIndex][game.enemies.hpIndex]=0;
                                            throwIndex=0;
                                            frame=0;
                                            state=0;
                                            hitIndex=-1;
                                        }
                                    }
                                    break;
                                    default:
                                    break;
                                }
                            }
                            break;
                            default:
                            break;
                        }
                    }
                    catch (Exception ex)
                    {
                        System.out.println("QQQQQQQQQQQQQQ!!!!!!!!!!!!!!!!!!!!!!!!" + ex);
                    }
                break;
                default:
                break;
            }
            // The exit check runs on every live tick after the state step, using the position just
            // computed.
            checkLevelExit();
            return;
        }
        game.state = 17;
    }

    /**
     * Reports whether any enemy can be grabbed from a fall. The enemy must share the player's
     * facing, be active with hp above 0, have damage state -1 and not be in state 3, and posX must
     * lie strictly within 20 px outside its horizontal span. Example: enemy x 100, width 30 gives
     * posX 81 to 149. It has no height condition; findGrabTarget adds one.
     */
    public final boolean canGrab()
    {
        for (int i=0 ; i < game.enemies.enemies.length; ++i)
        {
            if (game.enemies.enemies[i][game.enemies.facingIndex] == facing && game.enemies.enemies[i][game.enemies.activeIndex] == 1 && game.enemies.enemies[i][game.enemies.hpIndex] > 0 && game.enemies.enemies[i][game.enemies.damageStateIndex] == -1 && game.enemies.enemies[i][game.enemies.stateIndex] != 3 && posX > game.enemies.enemies[i][game.enemies.xIndex] - 20 && posX < game.enemies.enemies[i][game.enemies.xIndex] + game.enemies.enemies[i][game.enemies.widthIndex] + 20)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Like canGrab but with a 40 px margin, no damage-state test, and a height test: the feet plus
     * 20 px must be below the enemy's top, y - height. The first matching row in index order
     * becomes heldIndex, and a miss leaves heldIndex unchanged.
     */
    public final boolean findGrabTarget()
    {
        for (int i=0 ; i < game.enemies.enemies.length ; i++)
        {
            if (game.enemies.enemies[i][game.enemies.facingIndex] == facing && game.enemies.enemies[i][game.enemies.activeIndex] == 1 && game.enemies.enemies[i][game.enemies.hpIndex] > 0 && game.enemies.enemies[i][game.enemies.stateIndex] != 3 && posX > game.enemies.enemies[i][game.enemies.xIndex] - 40 && posX < game.enemies.enemies[i][game.enemies.xIndex] + game.enemies.enemies[i][game.enemies.widthIndex] + 40 && posY + 20 > game.enemies.enemies[i][game.enemies.yIndex] - game.enemies.enemies[i][game.enemies.heightIndex])
            {
                heldIndex=i;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first active, living enemy not in state 3 whose feet are within 20 px of posY,
     * which faces the player's way, and which has the player's front edge behind its middle.
     * Facing 0 needs posX + width in (x - 20, x + width/2): enemy x 200, width 40 gives 181 to
     * 219. On success it sets hitIndex, even if the caller then declines the throw.
     */
    public final boolean findHitTarget()
    {
        for (int i=0 ; i < game.enemies.enemies.length ; i++)
        {
            if (game.enemies.enemies[i][game.enemies.activeIndex] == 1 && game.enemies.enemies[i][game.enemies.hpIndex] > 0 && game.enemies.enemies[i][game.enemies.stateIndex] != 3 && Math.abs(posY - game.enemies.enemies[i][game.enemies.yIndex]) < 20 && ((game.enemies.enemies[i][game.enemies.facingIndex] == 0 && facing == 0 && posX + width > game.enemies.enemies[i][game.enemies.xIndex] - 20 && posX + width < game.enemies.enemies[i][game.enemies.xIndex] + game.enemies.enemies[i][game.enemies.widthIndex] / 2) || (game.enemies.enemies[i][game.enemies.facingIndex] == 1 && facing == 1 && posX < game.enemies.enemies[i][game.enemies.xIndex] + game.enemies.enemies[i][game.enemies.widthIndex] + 20 && posX > game.enemies.enemies[i][game.enemies.xIndex] + game.enemies.enemies[i][game.enemies.widthIndex] / 2)))
            {
                hitIndex=i;
                return true;
            }
        }
        return false;
    }

    /**
     * Considers only enemies in state 5 or 6; all others are skipped. Such an enemy threatens in
     * two cases: it passes findHitTarget's placement test within 10 px vertically while the player
     * idles, walks or dashes; or it faces the player's way, lies within 20 px of its span
     * horizontally, and has its feet below the player's while the player falls.
     */
    public final boolean isThreatened()
    {
        for (int i=0 ; i < game.enemies.enemies.length ; i++)
        {
            if (game.enemies.enemies[i][game.enemies.stateIndex] != 5 &&
             game.enemies.enemies[i][game.enemies.stateIndex] != 6)
            {
                if (game.enemies.enemies[i][game.enemies.facingIndex] == 0)
                {
                }
            }
            else
            {
                if (game.enemies.enemies[i][game.enemies.activeIndex] == 1 && game.enemies.enemies[i][game.enemies.stateIndex] != 3 && Math.abs(posY - game.enemies.enemies[i][game.enemies.yIndex]) < 10 && (state == 0 || state == 1 || state == 7) && ((game.enemies.enemies[i][game.enemies.facingIndex] == 0 && facing == 0 && posX + width > game.enemies.enemies[i][game.enemies.xIndex] - 20 && posX + width < game.enemies.enemies[i][game.enemies.xIndex] + game.enemies.enemies[i][game.enemies.widthIndex] / 2) || (game.enemies.enemies[i][game.enemies.facingIndex] == 1 && facing == 1 && posX < game.enemies.enemies[i][game.enemies.xIndex] + game.enemies.enemies[i][game.enemies.widthIndex] + 20 && posX > game.enemies.enemies[i][game.enemies.xIndex] + game.enemies.enemies[i][game.enemies.widthIndex] / 2)))
                {
                    return true;
                }
                if (game.enemies.enemies[i][game.enemies.facingIndex] == facing && game.enemies.enemies[i][game.enemies.activeIndex] == 1 && game.enemies.enemies[i][game.enemies.stateIndex] != 3 && posX > game.enemies.enemies[i][game.enemies.xIndex] - 20 && posX < game.enemies.enemies[i][game.enemies.xIndex] + game.enemies.enemies[i][game.enemies.widthIndex] + 20 && posY < game.enemies.enemies[i][game.enemies.yIndex] && state == 4)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * While threatened, guardTick counts 1 to 50 and wraps to 0 on the next tick. It keeps its
     * value while not threatened.
     */
    public final void updateGuard()
    {
        if (isThreatened())
        {
            guardState = 2;
            guardTick++;
            if (guardTick > 50)
            {
                guardTick = 0;
                return;
            }
        }
        else
        {
            if (game.enemies.isThreatening())
            {
                guardState = 1;
                return;
            }
            guardState = 0;
        }
        return;
    }

    /**
     * Exits need the sprite's right edge past the map's right edge, which moveHorizontally's
     * unclamped last step produces. Chapters 1 and 3 then advance the chapter, set game.state 12
     * and raise the first dialog; chapter 2 only raises the second dialog. The player must also be
     * above posY 133, or 85 in chapter 3.
     */
    public final void checkLevelExit()
    {
        if (posX + width > game.map.tileMap[0].length * 24)
        {
                if (game.chapter == 1)
                {
                    if (posY < 133)
                    {
                        game.chapter+=1;
                        game.state=12;
                        game.showFirstDialog=true;
                    }
                }
                else if (game.chapter == 2)
                {
                    if (posY < 133)
                    {
                        game.showSecondDialog=true;
                    }
                }
                else if (game.chapter == 3 && posY < 85)
                {
                    game.chapter+=1;
                    game.state=12;
                    game.showFirstDialog=true;
                }
        }
        // Chapter 4 ends differently: once the boss image's right edge is on screen and the player
        // is within 50 px of bossY, the second dialog is raised. bossImage must be loaded, since
        // its width is read.
        if (game.chapter == 4 && bossX + bossImage.getWidth() + game.cameraX < GameScreen.SW && Math.abs(posY - bossY) < 50)
        {
            game.showSecondDialog = true;
        }
    }

    /**
     * Tests the player box against the enemy at game.enemies.hitEnemyIndex. The enemy box is moved
     * by a per-kind, per-frame body offset: column 1 when the enemy faces 0, column 0 when it
     * faces 1, and 0 in enemy states 5 and 6. The enemy's height is cut by 10, and an enemy in
     * state 2, 3 or 4, inactive or with no hp never counts.
     */
    public final boolean isHittingEnemy()
    {
        if (game.enemies.hitEnemyIndex == -1)
        {
            return false;
        }
        short boxOffset=0;
        if (game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.stateIndex] != 5 &&
         game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.stateIndex] != 6)
        {
            if (game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.facingIndex] == 0)
            {
                switch (game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.kindIndex])
                {
                    case 0:
                    {
                        boxOffset=game.enemies.bodyOffsets[game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.frameIndex]][1];
                    }
                    break;
                    case 1:
                    {
                        boxOffset=game.enemies.bodyOffsets1[game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.frameIndex]][1];
                    }
                    break;
                    case 2:
                    {
                        boxOffset=game.enemies.bodyOffsets2[game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.frameIndex]][1];
                    }
                    break;
                    default:
                    break;
                }
            }
            else
            {
                switch (game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.kindIndex])
                {
                    case 0:
                    {
                        boxOffset=game.enemies.bodyOffsets[game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.frameIndex]][0];
                    }
                    break;
                    case 1:
                    {
                        boxOffset=game.enemies.bodyOffsets1[game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.frameIndex]][0];
                    }
                    break;
                    case 2:
                    {
                        boxOffset=game.enemies.bodyOffsets2[game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.frameIndex]][0];
                    }
                    break;
                    default:
                    break;
                }
            }
        }
        // The player's x includes offsetX, so strike frames drawn left of posX also reach left.
        if (game.resources.intersects(posX + offsetX,width,posY,height,game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.xIndex] + boxOffset,game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.widthIndex],game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.yIndex],game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.heightIndex] - 10) && game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.stateIndex] != 3 && game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.stateIndex]!= 4 && game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.stateIndex] != 2 && game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.activeIndex] == 1 && game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.hpIndex] > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Subtracts the damage of the enemy at game.enemies.hitEnemyIndex, only in knockback state 19
     * and never in chapter 5. It starts dying once health is at or below 0.
     */
    public final void applyDamage()
    {
        switch (state)
        {
            case 19:
            {
                if(game.chapter != 5)
                {
                    health-=game.enemies.enemies[game.enemies.hitEnemyIndex][game.enemies.damageIndex];
                }
                if (health <= 0)
                {
                    state=12;
                }
            }
            break;
            default:
            break;
        }
        return;
    }

    /**
     * Maps keys to state changes. Soft keys (-1..-5) and the number keys share each action.
     * Nothing happens once dead.
     */
    public final void onKeyPressed(int key)
    {
        if (dead)
        {
            return;
        }
        switch (key)
        {
            case -5:
            case KEY_NUM5:
            {
                // Outside chapter 5 the action key tries three things in order: a grab from a
                // fall, a throw from idle, walk or dash, then a plain strike from those same
                // states when actionLock is clear.
                if (game.chapter != 5){
                    if (state == 4 && canGrab()){
                        state = 21;
                        actionLock = false;
                        return;
                    }
                    if (findHitTarget() && (state == 0 || state == 1 || state == 7) && state != 23){
                        // The target is frozen in state 5 on a start frame for its kind before the
                        // throw ticks run.
                        game.enemies.enemies[hitIndex][game.enemies.stateIndex] = 5;
                        state = 23;
                        switch (game.enemies.enemies[hitIndex][game.enemies.kindIndex]){
                            case 0:
                                game.enemies.enemies[hitIndex][game.enemies.frameIndex] = 9;
                                break;
                            case 1:
                            case 2:
                                game.enemies.enemies[hitIndex][game.enemies.frameIndex] = 7;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    if ((state != 0 && 
                        state != 7 && 
                        state != 1) || actionLock){
                        break;
                    }
                    state = 20;
                    return;
                }
                // Chapter 5 has no grab or throw, and a strike starts from any state when
                // actionLock is clear.
                if (!actionLock){
                    state = 20;
                }
            }
            break;
            case -4:
            case KEY_NUM6:
                switch (state)
                {
                    case 0:
                        facing = 0;
                        // The right key from idle needs the leading edge walkable at the foot, at
                        // head height, and 20 px below head height.
                        if (game.map.isWalkable(posX + width, posY - 5) && game.map.isWalkable(posX + width, posY - height) && game.map.isWalkable(posX + width, posY - height + 20))
                        {
                            moving = true;
                            downTapCount++;
                            // Double tap: the first press records frameCount and walks. A second
                            // press less than 8 ticks later dashes, otherwise it walks. Example: a
                            // first press at 100 and a second at 105 give 5 < 8, a dash; a second
                            // press at 110 walks.
                            if (1 == downTapCount)
                            {
                                lastTapTime = frameCount;
                                state = 1;
                                break;
                            }
                            if (2 == downTapCount)
                            {
                                if (frameCount - lastTapTime < 8L)
                                {
                                    state = 7;
                                }
                                else
                                {
                                    state = 1;
                                }
                                downTapCount = 0;
                            }
                        }
                        break;
                    // In the air the key only turns and sets moving. update applies drift only
                    // once actionLock is also set.
                    case 3:
                    case 4:
                        facing = 0;
                        moving = true;
                        break;
                    case 5:
                        facing = 0;
                        moving = true;
                        state = 6;
                        break;
                    // From hang, moving along needs a goal tile ahead at the hand line. The probe
                    // uses whatever speed was last assigned.
                    case 9:
                        if (game.map.isGoalTile(posX + hangFrames[3][2] + speed, posY - hangFrames[3][3]))
                        {
                            facing = 0;
                            moving = true;
                            state = 10;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case -3:
            case KEY_NUM4:
                switch (state)
                {
                    case 0:
                        facing = 1;
                        if (game.map.isWalkable(posX, posY - 5) && game.map.isWalkable(posX, posY - height) && game.map.isWalkable(posX, posY - height + 20))
                        {
                            moving = true;
                            upTapCount++;
                            if (1 == upTapCount)
                            {
                                lastTapTime = frameCount;
                                state = 1;
                                break;
                            }
                            if (2 == upTapCount)
                            {
                                if (frameCount - lastTapTime < 8L)
                                {
                                    state = 7;
                                }
                                else
                                {
                                    state = 1;
                                }
                                upTapCount = 0;
                            }
                        }
                        break;
                    case 3:
                    case 4:
                        facing = 1;
                        moving = true;
                        break;
                    case 5:
                        facing = 1;
                        moving = true;
                        state = 6;
                        break;
                    case 9:
                        if (game.map.isGoalTile(posX - speed, posY - hangFrames[3][3]))
                        {
                            facing = 1;
                            moving = true;
                            state = 10;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case -2:
            case KEY_NUM8:
                // Down key, which has no effect in chapter 5.
                if (game.chapter != 5){
                    switch (state){
                        case 0:
                        {
                            state=5;
                        }
                        break;
                        case 5:
                        {
                            // From a crouch, outside chapter 3, the player drops to hang when both
                            // floor probes 10 px below the feet are not open: posY moves down by
                            // the hang height plus 12, 35 + 12 = 47 px.
                            if (game.chapter != 3 && game.chapter != 5 && !game.map.isOpenTile(posX + 10, posY + 10) && !game.map.isOpenTile(posX + hangFrames[3][2] - 5, posY + 10))
                            {
                                posY+=hangFrames[3][3] + 12;
                                state=9;
                            }
                        }
                        break;
                        case 9:
                        {
                            // From hang, the player lets go: one tile down, then falling.
                            posY+=24;
                            state=4;
                        }
                        break;
                        default:
                        break;
                    }
                    return;
                }
            break;
            case -1:
            case KEY_NUM2:
            {
                switch (state)
                {
                    case 0:
                    {
                        if (!actionLock)
                        {
                            actionLock=true;
                            state=2;
                        }
                    }
                    break;
                    case 3:
                    case 4:
                    case 18:
                    {
                        // Up in the air dodges when no hazard tile is at the leading foot point,
                        // and snaps posX to a tile column. Facing 0 adds 2 px (row 17's width 25
                        // minus row 20's 23) and rounds down: posX 100 gives 102/24*24 = 96.
                        // Facing 1 takes the next column: posX 100 gives 96 + 24 = 120.
                        if ((facing == 0 && !game.map.isHazardTile(posX + normalFrames[17][2], posY)) ||
                         (facing == 1 && !game.map.isHazardTile(posX, posY)))
                        {
                            state=8;
                            if (facing == 0)
                            {
                                int shift = normalFrames[17][2] - normalFrames[20][2];
                                posX = (posX + shift) / 24 * 24;
                            }
                            else
                            {
                                posX = (posX / 24 * 24) + 24;
                            }
                            dodging=true;
                            moving=false;
                            frame=0;
                            stepCount=0;
                        }
                    }
                    break;
                    case 5:
                    {
                        // Standing up from a crouch needs clear space 20 px above the crouch
                        // frame's top at two points.
                        if (game.map.isClearAbove(posX + 20, posY - height - 20) && game.map.isClearAbove(posX + width - 15, posY - height - 20))
                        {
                            state=0;
                        }
                    }
                    break;
                    case 9:
                    {
                        // Climbing from hang moves one tile up into the rising state with
                        // actionLock set, so another climb waits for the landing.
                        if (!actionLock)
                        {
                            posY-=24;
                            actionLock=true;
                            state=3;
                        }
                    }
                    break;
                    default:
                    break;
                }
            }
            return;
            // Keys 1 and 3 start a jump toward smaller or larger X. Setting moving and actionLock
            // together is what makes states 3 and 4 drift.
            case KEY_NUM1:
                switch (state){
                    case 0:
                        if (!actionLock){
                            actionLock = true;
                            moving = true;
                            facing = 1;
                            state = 2;
                        }
                        break;
                    default:
                        break;
                }
            return;
            case KEY_NUM3:
                switch (state){
                    case 0:
                        if (!actionLock){
                            actionLock = true;
                            moving = true;
                            facing = 0;
                            state = 2;
                        }
                        break;
                    default:
                        break;
                }
            return;
            case KEY_NUM7:
            return;
            case KEY_NUM9:
            return;
            default:
            break;
        }
        return;
    }

    /**
     * Releasing a direction key stops horizontal motion and drops walk or dash to idle, crawl to
     * crouch, and hang move to hang. Airborne states only lose moving. The released key is not
     * compared with facing.
     */
    public final void onKeyReleased(int key)
    {
        switch (key)
        {
            case -4:
            case KEY_NUM6:
            {
                switch (state)
                {
                    case 1:
                    case 7:
                    {
                        moving=false;
                        state=0;
                    }
                    return;
                    case 3:
                    case 4:
                    {
                        moving=false;
                    }
                    return;
                    case 6:
                    {
                        moving=false;
                        state=5;
                    }
                    return;
                    case 10:
                    {
                        moving=false;
                        state=9;
                    }
                    return;
                    default:
                    return;
                }
            }
            case -3:
            case KEY_NUM4:
            {
                switch (state)
                {
                    case 1:
                    case 7:
                    {
                        moving=false;
                        state=0;
                    }
                    break;
                    case 3:
                    case 4:
                    {
                        moving=false;
                    }
                    break;
                    case 6:
                    {
                        moving=false;
                        state=5;
                    }
                    break;
                    case 10:
                    {
                        moving=false;
                        state=9;
                    }
                    break;
                    default:
                    break;
                }
            }
            return;
            case KEY_NUM7:
            return;
            case KEY_NUM8:
            return;
            case KEY_NUM9:
            return;
            default:
            break;
        }
        return;
    }

    // RC4 key schedule
    private void rc4Init(byte[] key)
    {
        // Starts from the identity permutation, then cycles the key bytes through all 256 slots.
        for (int i=0 ; i < 256; ++i)
        {
            rc4State[i]=(byte)i;
        }
        int idx=0;
        for (int i=0 ; i < 256 ; i++)
        {
            // + binds tighter than &, so the whole sum is masked to 0..255. Adding signed byte
            // values still gives the right result modulo 256.
            idx=idx + rc4State[i] + key[i % key.length] & 0xff;
            byte old=rc4State[i];
            rc4State[i]=rc4State[idx];
            rc4State[idx]=old;
        }
        // The indices are reset so rc4Crypt starts the keystream from its beginning.
        rc4I=0;
        rc4J=0;
        return;
    }

    /**
     * Folds the string's platform-default bytes from last to first: start at 147, then for each
     * sign-extended byte multiply by 147 and XOR the byte. Example: for "A" (65), 147 * 147 =
     * 21609, and XOR 65 gives 21544. An empty string returns 147.
     */
    private static final int hashString(String s)
    {
        byte bytes[]=s.getBytes();
        int i=147;
        try
        {
            for (int idx=bytes.length ; idx > 0;)
            {
                idx--;
                int ch=bytes[idx];
                i = i * 147 ^ ch;
            }
            return i;
        }
        catch (Exception ignored){}
        return i;
    }

    /**
     * Gated clock: 0 until the splash has unlocked, then the system time in milliseconds.
     */
    public static long currentTime()
    {
        if (unlockCount >= 1)
        {
            return System.currentTimeMillis();
        }
        else
        {
            return 0L;
        }
    }

    /**
     * Gated resource lookup: null until unlock. With a class, the name goes to that class as
     * given. Without one, a leading slash is added if missing and the String class loads it, so
     * the name is resolved from the root.
     */
    public static InputStream openResource(Class type,String name)
    {
        if (unlockCount >= 1)
        {
            if (type != null)
            {
                return type.getResourceAsStream(name);
            }
            else if (!name.startsWith("/"))
            {
                name=(new StringBuffer()).append("/").append(name).toString();
            }
            return "".getClass().getResourceAsStream(name);
        }
        else
        {
            return null;
        }
    }

    /**
     * Each char becomes (c - 1) XOR its position, because - binds tighter than ^. Example: "bc"
     * becomes 'a' (98 - 1 XOR 0 = 97) and then 'c' (99 - 1 XOR 1 = 99).
     */
    private String decodeString(String orig)
    {
        char chs[]=new char[orig.length()];
        orig.getChars(0,orig.length(),chs,0);
        int k=(char)0;
        for (int i=0 ; i < chs.length ; i++)
        {
            char original=chs[i];
            char decoded=(char)(original - 1 ^ k++);
            chs[i]=decoded;
        }
        return new String(chs);
    }

    /**
     * XORs len bytes of input with the RC4 keystream into output. The state and indices are saved
     * back, so one long call and several shorter calls in sequence give the same output.
     */
    private void rc4Crypt(byte[] input,int inOfs,byte[] output,int outOfs,int len)
    {
        int i=rc4I;
        int j=rc4J;
        for (int idx=0 ; idx < len ; idx++)
        {
            i=i + 1 & 0xff;
            j=j + rc4State[i] & 0xff;
            byte tmp=rc4State[i];
            rc4State[i]=rc4State[j];
            rc4State[j]=tmp;
            // The index is masked after adding two signed bytes: -56 and 100 give 44, just as 200
            // + 100 = 300 does modulo 256.
            output[outOfs + idx]=(byte)(input[inOfs + idx] ^ rc4State[rc4State[i] + rc4State[j] & 0xff]);
        }
        rc4I=i;
        rc4J=j;
        return;
    }

    /**
     * Loads SHA-1's standard initial chaining values and fresh buffers. Every hash must start
     * here, because finishHash nulls buffer and words, so updateHash fails after a digest until
     * this runs again.
     */
    private final void initSha1()
    {
        h0=1732584193;
        h1=-271733879;
        h2=-1732584194;
        h3=271733878;
        h4=0;
        byteCount=0L;
        bufferLength=0;
        h4=-1009589776;
        buffer=new byte[64];
        words=new int[80];
        return;
    }

    /**
     * Most significant byte first, the order SHA-1 and the payload header both use.
     */
    private static void writeIntBigEndian(byte out[],int offset,int value)
    {
        out[offset]=(byte)(value >>> 24);
        out[offset + 1]=(byte)(value >>> 16);
        out[offset + 2]=(byte)(value >>> 8);
        out[offset + 3]=(byte)(value);
        return;
    }

    // SHA-1 compression of one 64-byte block
    private void processBlock(byte[] block,int off)
    {
        int i=0;
        int idx=off;
        int[] W=words;
        // Reads big-endian words 0-15 from the block. The top byte needs no mask, since the 24-bit
        // shift pushes its sign-extended bits out.
        while (i < 16)
        {
            W[i]=(block[idx]) << 24 |
             (block[idx + 1] & 0xff) << 16 |
             (block[idx + 2] & 0xff) << 8 |
             (block[idx + 3] & 0xff);
            i += 1;
            idx+=4;
        }
        // Expands the schedule to 80 words, each a one-bit left rotation of four earlier words
        // XORed together.
        for (i=16 ; i < 80; i++)
        {
            int temp=W[i - 3] ^ W[i - 8] ^ W[i - 14] ^ W[i - 16];
            W[i]=((temp << 1) | (temp >>> 31));
        }
        int A=h0;
        int B=h1;
        int C=h2;
        int D=h3;
        int E=h4;
        i=0;
        // Four rounds of 20 steps, using SHA-1's choice, parity, majority and parity functions
        // with their round constants, which are written here as signed ints.
        while (i < 20)
        {
            int t=(A << 5 | A >>> 27) + (B & C | ~B & D) + E + W[i] + 1518500249;
            E=D;
            D=C;
            C=B << 30 | B >>> 2;
            B=A;
            A=t;
            i++;
        }
        while (i < 40)
        {
            int t=(A << 5 | A >>> 27) + (B ^ C ^ D) + E + W[i] + 1859775393;
            E=D;
            D=C;
            C=B << 30 | B >>> 2;
            B=A;
            A=t;
            i++;
        }
        while (i < 60)
        {
            int t=(A << 5 | A >>> 27) + (B & C | (B & D) | (C & D)) + E + W[i] - 1894007588;
            E=D;
            D=C;
            C=B << 30 | B >>> 2;
            B=A;
            A=t;
            i++;
        }
        while (i < 80)
        {
            int t=(A << 5 | A >>> 27) + (B ^ C ^ D) + E + W[i] - 899497514;
            E=D;
            D=C;
            C=B << 30 | B >>> 2;
            B=A;
            A=t;
            i++;
        }
        h0+=A;
        h1+=B;
        h2+=C;
        h3+=D;
        h4+=E;
        // Adds 512, the bit length of one block. finishHash adds the leftover bytes times 8 and
        // writes the total as the message length.
        byteCount+=512L;
        return;
    }

    /**
     * Pads and closes the hash: 0x80 after the buffered bytes, zeros up to byte 56, then the
     * 64-bit bit length. An extra block is needed when the 0x80 lands past byte 55: 55 buffered
     * bytes fit in one block, while 56 need two. Afterwards the buffers are dropped, and a second
     * call just writes the same h0-h4 again.
     */
    private final void finishHash(byte out[],int offset)
    {
        if (buffer != null)
        {
            int pos = bufferLength;
            // pos << 3 is the buffered byte count in bits.
            long bits = byteCount + (pos << 3);
            buffer[pos++] = (byte) 128;
            if (pos > 56)
            {
                while (pos < 64)
                {
                    buffer[pos++] = (byte) 0;
                }
                processBlock(buffer, 0);
                pos = 0;
            }
            while (pos < 56)
            {
                buffer[pos++] = (byte) 0;
            }
            writeIntBigEndian(buffer, 56, (int) (bits >> 32));
            writeIntBigEndian(buffer, 60, (int) bits);
            processBlock(buffer, 0);
            buffer=null;
            words=null;
        }
        writeIntBigEndian(out,offset,h0);
        writeIntBigEndian(out,offset + 4,h1);
        writeIntBigEndian(out,offset + 8,h2);
        writeIntBigEndian(out,offset + 12,h3);
        writeIntBigEndian(out,offset + 16,h4);
        return;
    }

    /**
     * Returns the 20-byte SHA-1 of everything fed since the last initSha1.
     */
    private final byte[] digest()
    {
        byte out[]=new byte[20];
        finishHash(out,0);
        return out;
    }

    /**
     * Feeds bytes into the hash. It tops up a partial buffer first, hashes whole 64-byte blocks
     * straight from input, and keeps the remainder. Example from decryptPayload: after 7 header
     * bytes, a 16-byte key is smaller than the 57 free bytes, so it is appended and bufferLength
     * becomes 23.
     */
    private final void updateHash(byte input[],int offset,int length)
    {
        if (bufferLength > 0)
        {
            int free=64 - bufferLength;
            if (length >= free)
            {
                System.arraycopy(input,offset,buffer,bufferLength,free);
                processBlock(buffer,0);
                bufferLength=0;
                offset+=free;
                length-=free;
            }
        }
        while (length >= 64)
        {
            processBlock(input,offset);
            offset+=64;
            length-=64;
        }
        System.arraycopy(input,offset,buffer,bufferLength,length);
        bufferLength=(bufferLength + length);
        return;
    }

    /**
     * Returns null until unlock, and null when no Displayable is current.
     */
    public static Displayable getCurrentDisplayable()
    {
        return Display.getDisplay(midlet).getCurrent() == null || unlockCount < 1?null:Display.getDisplay(midlet).getCurrent();
    }

    /**
     * Opens the gated static helpers and stops paint from drawing the splash.
     */
    private void unlock()
    {
        unlockCount+=1;
        return;
    }

    /**
     * The & 0xff on each byte stops sign extension from filling the higher bytes.
     */
    private static int readIntBigEndian(byte input[],int offset)
    {
        return (input[offset] & 0xff) << 24
         | (input[offset + 1] & 0xff) << 16
         | (input[offset + 2] & 0xff) << 8
         | (input[offset + 3] & 0xff);
    }

    /**
     * The blob must be at least 36 bytes, and byte 0 must equal formatVersion. The RC4 key is the
     * SHA-1 of bytes 1-7 followed by key. Bytes 8 onward decrypt to a 4-byte size, a 4-byte marker
     * that must be -1, the body, and a 20-byte tag. The tag must equal the SHA-1 of the 8 plain
     * header bytes plus everything decrypted before it. Any mismatch throws
     * IllegalArgumentException.
     */
    private byte[] decryptPayload(byte key[],byte payload[])
    {
        int length=payload.length;
        if (length >= 36 && payload[0] == formatVersion)
        {
            initSha1();
            updateHash(payload,1,7);
            updateHash(key,0,key.length);
            // digest() closes the first hash, which is why initSha1 runs again before the tag
            // check.
            rc4Init(digest());
            byte decrypted[]=new byte[length - 8];
            rc4Crypt(payload,8,decrypted,0,length - 8);
            initSha1();
            updateHash(payload,0,8);
            // length - 28 is the decrypted length, length - 8, minus the 20-byte tag. For 1083
            // bytes the tag starts at decrypted index 1055.
            updateHash(decrypted,0,length - 28);
            byte hash[]=digest();
            for (int i=0 ; i < 20 ; i++)
            {
                if (hash[i] != decrypted[length - 28 + i])
                {
                    throw new IllegalArgumentException();
                }
            }
            int size=readIntBigEndian(decrypted,0);
            int marker=readIntBigEndian(decrypted,4);
            // The result is sized by the stored size, and the body's length - 36 bytes are copied
            // into it. A larger size leaves zeros at the end; a smaller one makes arraycopy throw.
            byte result[]=new byte[size];
            if (marker == -1)
            {
                System.arraycopy(decrypted,8,result,0,length - 36);
                return result;
            }
            throw new IllegalArgumentException();
        }
        throw new IllegalArgumentException();
    }

    /**
     * Builds a 16-byte key from two decoded 8-character strings and decrypts data with it. Any
     * exception, including a failed check, yields null.
     */
    private byte[] loadPayload()
    {
        try
        {
            byte key[]=new byte[16];
            System.arraycopy(decodeString("7egh=e7d").getBytes(),0,key,0,8);
            System.arraycopy(decodeString("9f2<1=e8").getBytes(),0,key,8,8);
            return decryptPayload(key,data);
        }
        catch (Exception exception)
        {
            return null;
        }
    }

    /**
     * Turns the payload into keyStrings and splashImage. Bytes 0-79 give twenty big-endian ints,
     * each stored as decimal text, and the bytes from 80 on are decoded as the image. On any
     * failure, including a null payload, the MIDlet is told to end. data is cleared either way, so
     * a later call finds nothing to decrypt and also ends the MIDlet.
     */
    private void initResources()
    {
        try
        {
            data=loadPayload();
            int offset=0;
            for (int i=0 ; i < keyStrings.length ; i++)
            {
                // Each int is built by hand, masking every byte with & 0xff so no byte's sign
                // spreads into the others.
                keyStrings[i]=(new StringBuffer()).append("").append((data[offset]& 0xff) << 24 | (data[offset + 1]& 0xff) << 16 | (data[offset + 2]& 0xff) << 8 | data[offset + 3]& 0xff).toString();
                offset+=4;
            }
            splashImage=Image.createImage(data,80,data.length - 80);
            data=null;
            if (splashImage == null)
            {
                midlet.notifyDestroyed();
            }
        }
        catch (Exception exception)
        {
            data=null;
            midlet.notifyDestroyed();
        }
        return;
    }

    /**
     * Draws text with a one-pixel black outline: four black copies shifted up, left, right and
     * down, then white on top. Anchor 20 is TOP|LEFT.
     */
    private static final void DrawEffect(Graphics g,String text,int x,int y)
    {
        g.setColor(0);
        g.drawString(text,x,y - 1,20);
        g.drawString(text,x - 1,y,20);
        g.drawString(text,x + 1,y,20);
        g.drawString(text,x,y + 1,20);
        g.setColor(16777215);
        g.drawString(text,x,y,20);
        return;
    }

    /**
     * Hands control to the game through the MIDlet. A MIDlet that is not a CountryMIDlet throws
     * here, and run ignores the exception.
     */
    public void launchGame()
    throws Exception
    {
        ((CountryMIDlet)midlet).restartGame();
        ((CountryMIDlet)midlet).resumeGame();
        return;
    }

    /**
     * Per-frame work of the splash loop. It does nothing, so each frame is only a repaint.
     */
    private void tick()
    {
        return;
    }

    /**
     * Splash constructor. It decrypts and loads everything synchronously before showing itself
     * full screen. elapsed is static and reset here, so each splash starts its count from 0. start
     * must be called afterwards to run the timed loop.
     */
    public PlayerCanvas(MIDlet m,int i)
    {
        frameDelay=64;
        runDuration=2048L;
        elapsed=0L;
        midlet=m;
        initResources();
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
        return;
    }

    /**
     * The splash loop adds frameDelay to elapsed for each frame drawn while the canvas is shown.
     * With 64 ms and 2048 ms that is 32 frames before unlock. While the canvas is hidden, elapsed
     * does not advance and the loop waits a frame at a time.
     */
    public void run()
    {
        while (elapsed < runDuration)
        {
            if (isShown())
            {
                long startTime;
                int spent;
                startTime=System.currentTimeMillis();
                tick();
                repaint();
                serviceRepaints();
                spent=(int)(System.currentTimeMillis() - startTime);
                // elapsed grows by a fixed frameDelay per shown frame, not by measured time, so
                // slow frames lengthen the splash in real time rather than shorten it.
                if (spent < frameDelay)
                {
                    try
                    {
                        Thread.sleep(frameDelay - spent);
                    }
                    catch (Exception ignored) {}
                    elapsed+=frameDelay;
                }
                else
                {
                    elapsed+=frameDelay;
                }
            }
            else
            {
                // Waits a frame before looking again: a bare spin can keep reading a stale
                // display and never see the splash shown.
                try
                {
                    Thread.sleep(frameDelay);
                }
                catch (Exception ignored) {}
            }
        }
        // Unlocks before launchGame, so the gated helpers already return real values when the game
        // starts.
        unlock();
        try
        {
            launchGame();
        }
        catch (Exception ignored) {}
        return;
    }

    /**
     * Runs the splash loop on a new thread, so the caller of start is not blocked.
     */
    public void start()
    {
        new Thread(this).start();
        return;
    }

    /**
     * Before unlock, decodes the next keyStrings entry, one per paint until all 20 are done, then
     * clears the screen black and centres the splash (anchor 3 is HCENTER|VCENTER).
     * serviceRepaints in run makes each counted frame paint, so the 32 frames of a full splash
     * decode all 20 entries. After unlock this draws nothing.
     */
    public void paint(Graphics g)
    {
        if (unlockCount < 1)
        {
            if (decodedCount < 20)
            {
                keyStrings[decodedCount]=decodeString(keyStrings[decodedCount]);
                decodedCount+=1;
            }
            g.setColor(0);
            g.fillRect(0,0,getWidth(),getHeight());
            g.setColor(16777215);
            if (splashImage != null)
            {
                g.drawImage(splashImage,getWidth() / 2,getHeight() / 2,3);
            }
            return;
        }
    }

    /**
     * True when the stored value differs from hashString of keyStrings[2] minus elapsed, with the
     * int widened to long. A match needs entry 2 already decoded by paint and elapsed at its final
     * 2048.
     */
    public static boolean isChecksumMismatch0()
    {
        return expectedChecksum2 != hashString(keyStrings[2]) - elapsed;
    }

    /**
     * Same test for entry 8.
     */
    public static boolean isChecksumMismatch1()
    {
        return expectedChecksum8 != hashString(keyStrings[8]) - elapsed;
    }

    /**
     * Same test for entry 19, this time against a long value.
     */
    public static boolean isChecksumMismatch2()
    {
        return expectedChecksum19 != hashString(keyStrings[19]) - elapsed;
    }

    /**
     * Stored comparison values, alternating int and long, all assigned in the static block below.
     */
    private static int expectedChecksum0;
    private static long expectedChecksum1;
    private static int expectedChecksum2;
    private static long expectedChecksum3;
    private static int expectedChecksum4;
    private static long expectedChecksum5;
    private static int expectedChecksum6;
    private static long expectedChecksum7;
    private static int expectedChecksum8;
    private static long expectedChecksum9;
    private static int expectedChecksum10;
    private static long expectedChecksum11;
    private static int expectedChecksum12;
    private static long expectedChecksum13;
    private static int expectedChecksum14;
    private static long expectedChecksum15;
    private static int expectedChecksum16;
    private static long expectedChecksum17;
    private static int expectedChecksum18;
    private static long expectedChecksum19;
    
    /**
     * Static blocks run in text order, so these constants are set after the first block has filled
     * data.
     */
    static
    {
        expectedChecksum0 = -664336614;
        expectedChecksum1 = -380046988L;
        expectedChecksum2 = -270746416;
        expectedChecksum3 = -118880052L;
        expectedChecksum4 = 815846602;
        expectedChecksum5 = -1484669029L;
        expectedChecksum6 = -531976851;
        expectedChecksum7 = -1620181059L;
        expectedChecksum8 = -1671684058;
        expectedChecksum9 = -1340881207L;
        expectedChecksum10 = -282501177;
        expectedChecksum11 = 1760009450L;
        expectedChecksum12 = 466154551;
        expectedChecksum13 = -1938690742L;
        expectedChecksum14 = 299178279;
        expectedChecksum15 = 3172577L;
        expectedChecksum16 = 1788025160;
        expectedChecksum17 = 1333439271L;
        expectedChecksum18 = -108681091;
        expectedChecksum19 = -106482985L;
    }
}
