/*
 * Runs a complete fish-eating arcade game on one full-screen canvas. When run is given its own
 * thread, it forces a repaint about every 20 ms, and paint both advances and draws the screen
 * selected by the integer state: menus, shop, stage map, normal play, level-up, boss fight and end
 * screens are all cases of that switch, and they move between each other by assigning state. Fish,
 * pickups, bubbles and score popups live in fixed-size arrays where -1 marks a free slot. All
 * positions are in a 280-pixel-wide world, seen through a 176x208 view shifted by onmap.
 * keyPressed handles one-shot menu keys, handleKey polls the held key from paint, and progress,
 * score and purchases persist in a single record-store record.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Extends the platform's FullCanvas so the game draws on the whole display, and implements
 * Runnable for the frame loop in run; all game logic runs inside paint rather than in a separate
 * update method.
 */
class FishGameCanvas extends FullCanvas implements Runnable
{
    /**
     * Owning MIDlet; it is cast to the application class only once, to destroy it when the run
     * loop ends.
     */
    private MIDlet midlet;
    /**
     * Screen selector read by paint, handleKey and keyPressed. The constructor sets it to 0 so the
     * first paint builds the title. Values with no paint case, such as 22 set by pauseGame or -1
     * after quitting, draw nothing.
     */
    private int state=-1;
    /**
     * State to return to after pauseGame. The pause soft key in play also stores it here, but the
     * pause dialog's No answer picks 13 or 16 from the level rather than reading it.
     */
    private int state_temp;
    /**
     * Horizontal camera offset into the 280-pixel world, kept between 0 and 104 (280 minus the
     * 176-pixel view) by the move code. Every world x is drawn at x minus onmap.
     */
    private int onmap;
    /**
     * Vertical camera offset subtracted from every world y when drawing; the move code clamps it
     * to 0 from above and from below.
     */
    private int onmap_y;
    /**
     * Most recent key code. keyReleased sets it to 0, and it is this change away from the recorded
     * glide key that lets applyInertia start easing the player to a stop.
     */
    private int lastKey;
    /**
     * True from a press until release, or until a handler consumes the key by clearing it;
     * handleKey does nothing while it is false, so states that clear it act once per press and the
     * others repeat every frame.
     */
    private boolean keyDown=false;
    /**
     * Index 0 to 9 into every per-level table. Levels 3, 6 and 9 are treated as boss levels
     * throughout, and reaching 10 ends the game with the final tally.
     */
    private int level=0;
    /**
     * Level to resume with Continue. Quitting from the pause dialog stores the current level; game
     * over and game completion store 0.
     */
    private int state_saved;
    /**
     * Spendable score: rising popups add to it, the shop subtracts prices from it, and it is saved
     * with the record. A fresh save starts at 50000.
     */
    private int score;
    /**
     * In normal levels, the growth bar compared against stage_score to trigger level-ups and the
     * level finish. In boss levels, the player's own energy bar: 300 on entry, drained by one per
     * frame, reduced by 4 per boss bite and refilled by meals.
     */
    private int health;
    /**
     * The boss's energy bar in boss levels. It starts at 300, drains by one per frame, loses 4 per
     * player bite and gains from the boss's own meals.
     */
    private int food;
    /**
     * Remaining lives. Each death takes one and reaching 0 means game over; a combo count of four
     * adds one.
     */
    private int life_level;
    private boolean b_power0=false;
    /**
     * Slot index the boss is chasing, or -1 so that chase chooses a new target on its next call.
     */
    private byte boss_target=-1;
    /**
     * Wall-clock time of the player's last meal. A meal less than 1500 ms after it extends the
     * combo.
     */
    private long last_eat_time;
    /**
     * Element 0 is the current combo length; element 1 counts the frames the combo badge has been
     * shown, and the badge is drawn only while that count is below 5.
     */
    private byte[] comboCounts=new byte[2];
    private Random rd=new Random();
    /**
     * General frame counter reused by many states for different meanings: animation timer, top row
     * of the shop window, selected item on the shop confirm screen, or the remaining bonus during
     * the final tally. Each state sets it before use.
     */
    private int counter;
    /**
     * Incremented once per paint. It drives spawn periods, icon and text blinking, and, on the
     * shop confirm screen, a short score flash after a failed purchase.
     */
    private int tick;
    /**
     * Seven bubbles, each {size 0 to 2 or -1 when gone, world x, world y}.
     */
    private short[][] bubbles=new short[7][3];
    /**
     * Up to ten rising score numbers, each {value or -1 when free, world x, world y, current
     * upward speed}. The value is added to score when the number reaches the top of the view.
     */
    private short[][] score_popups=new short[10][4];
    /**
     * Up to ten pickups, each {type 0 to 4 or -1 when free, phase flag, direction 0 rightward or 1
     * leftward, world x, world y, timer}.
     */
    private int[][] effect=new int[10][6];
    /**
     * Purchased upgrades: index 0 adds 2 to the player's step, index 1 doubles banked popup
     * values, and index 2 doubles the growth gained per meal.
     */
    private boolean[] power=new boolean[3];
    /**
     * Time at which each of the eight timed statuses last lost a second.
     */
    private long[] status_second_start=new long[8];
    /**
     * Seconds left for statuses 0 to 7: 0 protects from being eaten, 1 halves the step, 2 doubles
     * it, 3 lifts rank by 2, 4 stops the player from eating, 5 doubles banked score, 6 blocks
     * movement, and 7 swaps opposite directions.
     */
    private byte[] status_seconds=new byte[8];
    /**
     * Images loaded once by loadCommonImages and used on every screen: 0 scrolling background
     * strip, 1 map tiles and bubbles, 2 HUD, small digits and warning arrow, 3 combo badge, 4
     * banners, 5 status icons, 6 large digits.
     */
    private Image[] pages_static;
    /**
     * Thirty fish slots, each {type or -1, animation frame 0 to 2, mode 0 swim, 1 biting or 2
     * pausing, timer, world x, world y, x velocity, y velocity}. Slot 0 is the player, and in boss
     * levels slot 1 is the boss. The sign of the x velocity doubles as facing: 0 or below faces
     * left, and above 0 is drawn mirrored.
     */
    private int[][] actors=new int[30][8];
    /**
     * {direction key recorded when a move starts, remaining glide speed}, read and counted down by
     * applyInertia.
     */
    private byte[] glide=new byte[2];
    /**
     * Maximum speed in pixels per frame for fish types 0 to 10, indexed by type.
     */
    private byte[] actor_speed={6,8,6,9,5,6,7,8,7,5,5};
    private int ac_counter;
    /**
     * One sheet per type index 0 to 15: indices 0 to 10 are fish, and 11 to 15 are the pickup
     * sprites drawn by updateEffects for effect types 0 to 4.
     */
    private Image[] actor_sprites;
    /**
     * Per type {rank, frame width, frame height}. A fish can eat any fish of lower rank. Only
     * types loaded for the current screen have an entry, so any other type would fail when looked
     * up.
     */
    private int[][] actor_sprite_info;
    /**
     * Fish type the player uses, chosen in the shop. startLevel and spawn swap it with type 0, so
     * the chosen fish takes over the starting fish's rank and type 0 takes its place among the
     * others.
     */
    private byte playertype=0;
    /**
     * Player position saved when auto-eating starts and restored when it ends.
     */
    private int old_player_x, old_player_y;
    /**
     * Growth saved when auto-eating starts; stage thresholds are tested against it when
     * auto-eating ends.
     */
    private int old_health;
    private int[][] formerclip=new int[6][3];
    /**
     * Per-screen sheets, replaced by loadImages on each screen change, so the same index means a
     * different image on different screens.
     */
    public Image[] pages;
    /**
     * Cursor index reused by every menu: menu row, shop item 0 to 11, confirm button (0 buy, 1
     * back), and pause answer (0 No, 1 Yes).
     */
    public int id_shop;
    /**
     * Shop item being confirmed. It indexes price and tip_string, and past 8 it selects a power.
     */
    public byte from=0;
    /**
     * Confirm screen outcome: 0 waiting, 1 bought, 2 already owned. loadRecords also reads it to
     * decide whether score and player type are restored.
     */
    public int shop_status=0;
    /**
     * Maps shop items 0 to 8 to fish types.
     */
    public byte[] player_index={6,5,4,8,7,3,1,2,0};
    /**
     * Prices of the twelve shop items: nine fish followed by the three powers in power's order.
     */
    public int[] price={20000,30000,50000,80000,100000,150000,200000,250000,2000,10000,10000,15000};
    /**
     * Music preference, saved with the record. While it is false, playMusic only records the tune
     * and stopMusic does nothing.
     */
    public boolean music_on;
    /**
     * Current MIDI player, or null once stopMusic has released it; updateMusic starts a new one
     * whenever it is null and music is on.
     */
    public Player music_player;
    /**
     * Last tune requested, kept even while music is off so resumeGame can replay it.
     */
    public int music_id;
    /**
     * Set by the main menu's last item; it ends run's loop, which then destroys the MIDlet.
     */
    public boolean quit=false;
    /**
     * Five saved ints, defaulting to 50000, that are read and written with the record.
     */
    public int[] saved_rank=new int[5];
    public int version;
    /**
     * Per fish type, four source rectangles {x, y, width, height}, one per size bracket. Each
     * height covers four stacked animation rows, so loadImage divides it by 4. Types 9 and 10 are
     * all zeros because level_fish always gives them rank 0, and rank 0 takes the frame size from
     * the whole image instead.
     */
    public short actor_frames[][][]={
            {{0,0,34,96},{63,160,45,132},{60,0,56,160},{0,113,63,188}},
            {{0,0,41,76},{79,0,56,96},{79,96,64,112},{0,76,79,132}},
            {{0,0,44,100},{80,0,56,132},{80,132,68,156},{0,108,80,180}},
            {{0,0,43,68},{84,0,58,84},{84,88,69,100},{0,68,84,120}},
            {{0,0,30,108},{59,0,39,136},{59,136,50,164},{0,108,59,192}},
            {{0,0,34,92},{62,8,43,112},{62,120,50,140},{0,92,62,168}},
            {{0,0,29,88},{53,0,37,112},{53,112,45,140},{0,92,53,160}},
            {{0,0,35,92},{63,4,44,120},{63,124,53,140},{0,92,63,172}},
            {{0,0,38,108},{69,0,49,136},{69,136,58,164},{0,108,69,192}},
            {{0,0,0,0},{0,0,0,0},{0,0,0,0},{0,0,0,0}},
            {{0,0,0,0},{0,0,0,0},{0,0,0,0},{0,0,0,0}},
    };
    /**
     * Source rectangles {x, y, width, height} of the map decorations in the tile image, indexed by
     * the first value of each map_tiles entry.
     */
    private short tile_rects[][]=  {
        {0,   72,  73,  44},
        {73,  72,  35,  44},
        {107, 78,  30,  38},
        {138, 82,  12,  34},
        {0,   46,  21,  26},
        {21,  45,  16,  9 },
        {21,  54,  20,  18},
        {41,  46,  38,  26},
        {79,  41,  30,  31},
        {110, 58,  21,  14},
        {137, 43,  13,  29},
        {0,   2,   65,  43},
        {66,  0,   58,  41},
        {124, 12,  21,  31},
        {134, 0,   16,  8 },
        {44,  77,  29,  39},
        {84,  0,   40,  41}};
   /**
    * Four decoration layouts, each a list of {tile, world x, world y}. An entry with both
    * coordinates at or below 0 is drawn mirrored at the negated position.
    */
   private short map_tiles[][][]=  {
           {{4,21,155},{14,26,181}, {9,155,172},{12,13,139},{8,41,168}, {7,15,174}, {1,0,166},{1,-213,-166}},
           {{12,13,139},{8,41,168}, {7,15,174}, {2,145,150},{15,206,150},{2,0,155},  {0,83,151},{1,-213,-166}},
           {{4,21,155}, {14,26,181},{11,42,147},{2,134,152},{12,85,144}, {8,113,168},{7,84,174},{15,19,150},{15,206,150},{13,175,162},{1,58,166},{1,-213,-166}},
           {{16,29,120},{12,107,144},{10,170,164},{2,183,150},{15,219,148},{4,21,155},{14,26,181},{11,42,147},{2,8,139},{8,16,166},{13,3,158},{6,142,175},{7,114,173},{5,171,188},{1,58,166},{1,-187,-166}}
   };
   /**
    * Growth gained per meal, indexed [eater's fish type][prey rank]. Prey ranks are 0, 2, 4 or 6,
    * which is why the odd columns hold 0. Example: type 0 eating a rank-2 fish gains 4.
    */
   private byte[][] food_points={
      {2,0,4,0,8,0,16},
      {1,0,3,0,9,0,18},
      {4,0,6,0,10,0,16},
      {1,0,3,0,8,0,16},
      {3,0,6,0,10,0,20},
      {2,0,4,0,8,0,18},
      {2,0,4,0,8,0,16},
      {2,0,6,0,12,0,18},
      {4,0,6,0,10,0,16},
        };
    /**
     * Decoration layout index from map_tiles used by each level.
     */
    private byte[] bk_index={0,1,2,3,2,1,3,1,0,2};
    /**
     * Per level, pairs {fish type, rank} naming the sprites to load. The first pair is the
     * player's starting fish, and in boss levels the second pair is the boss. In normal levels the
     * player's rank is odd (1 or 3) while other fish are even, so sizes never tie; in boss levels
     * player and boss are both 7.
     */
    private byte[][] level_fish={
        {0,1,6,2,7,4,9,0,10,0,14,0,15,0},
        {0,1,6,2,8,4,9,0,12,0,14,0},
        {0,3,3,7,4,4,6,2,10,0,11,0,13,0},
        {0,7,3,7,6,2,9,0,10,0,11,0,13,0},
        {0,1,5,2,8,4,9,0,10,0,12,0,13,0},
        {0,3,1,7,4,4,5,2,10,0,11,0,12,0},
        {0,7,1,7,5,2,9,0,10,0,11,0,14,0},
        {0,1,1,7,6,4,8,2,9,0,10,0,14,0,15,0},
        {0,3,2,7,5,2,6,4,10,0,13,0,15,0},
        {0,7,2,7,4,2,9,0,10,0,13,0,14,0}};
    /**
     * Per level {{a, b, period}, {two pickup sprite ids}}. Pickups appear only while the growth
     * stage is no greater than both a and b, once every 2*period frames, choosing one of the two
     * ids; subtracting 11 from an id gives the effect type.
     */
    private short[][][] item_spawns={
         {{1,2,100},{14,15}},
         {{1,2,100},{12,14}},
         {{0,2,150},{11,13}},
         {{0,2,100},{11,13}},
         {{1,2,100},{12,13}},
         {{0,2,150},{11,12}},
         {{0,2,100},{11,14}},
         {{1,2,100},{14,15}},
         {{0,2,150},{13,15}},
         {{0,2,80},{13,14}},
        };
    /**
     * Per level and growth stage, entries {type, min, max, period}: every 2*period frames, min
     * fish are spawned, or min plus a random 0 to max-min-1 when min and max differ. Boss levels
     * have a single stage row.
     */
    private byte[][][][]fish_spawns={
        {{{9,2,5,20},{10,2,5,20},{6,1,1,40}},{{9,2,5,40},{10,2,5,40},{6,1,1,30},{7,1,1,40}},{{9,2,5,60},{10,2,5,60},{6,1,1,20},{7,1,1,30},}},
        {{{9,2,5,20},{6,1,1,40}},{{9,2,5,40},{6,1,1,30},{8,1,1,50}},{{9,2,5,60},{6,2,2,20},{8,1,1,30},}},
        {{{10,3,5,20},{6,1,1,30},{4,1,1,100}},{{10,3,5,30},{6,1,1,30},{4,1,1,60},},{{10,3,5,50},{6,1,1,20},{4,1,1,30},{3,1,1,100},}},
        {{{9,2,5,20},{10,2,5,20},{6,1,1,30}}},
        {{{9,2,5,20},{10,2,5,20},{5,1,1,40}},{{9,2,5,40},{10,2,5,40},{5,1,1,30},{8,1,1,40}},{{9,2,5,60},{10,2,5,60},{5,1,1,20},{8,1,1,30},}},
        {{{10,2,5,30},{5,1,1,30},{4,1,1,120}},{{10,2,5,40},{5,1,1,30},{4,1,1,60},},{{10,2,5,60},{5,1,1,20},{4,1,1,40},{1,1,1,100},}},
        {{{9,2,5,20},{10,2,5,20},{5,1,1,30}}},
        {{{9,2,5,20},{10,2,5,20},{8,1,1,40}},{{9,2,5,40},{10,2,5,40},{8,1,1,30},{6,1,1,40}},{{9,2,5,60},{10,2,5,60},{8,1,1,20},{6,1,1,30},{1,1,1,100},}},
        {{{10,4,5,20},{5,1,1,30},{6,1,1,40}},{{10,4,5,40},{5,1,1,30},{6,1,1,60},{2,1,1,100},}, {{10,4,5,60},{5,1,1,20},{6,1,1,30},{2,1,1,100}, }},
        {{{9,2,5,20},{10,2,5,20},{4,1,1,30}}},
    };
    /**
     * Growth needed for the second stage, the third stage and the level finish. Boss levels hold
     * zeros because they use the energy bars instead.
     */
    private short[][]stage_score={
         {40,80,120},
         {40,80,120},
         {60,100,160},
         {0,0,0},
         {50,100,160},
         {60,150,240},
         {0,0,0},
         {80,140,220},
         {120,180,300},
         {0,0,0},
        };
    /**
     * World number shown in the HUD for each level.
     */
    private byte[] stage={1,2,2,2,3,3,3,4,4,4};
    /**
     * Level-within-world number shown next to the world number; together they give, for example, 3
     * and 1 for level 4.
     */
    private byte[] bk_level={1,1,2,3,1,2,3,1,2,3};
    /**
     * Help rows drawn 15 pixels apart. A "line" entry draws a separator, the first row is centred,
     * and rows 44 to 51 get the status icon whose index is the row minus 44.
     */
    public String[] help=
                        {
                                    "Feeding Frenzy",
                                    "","line",
                                    "The young Ahoo,because",
                                    "of a casual dream,aspires",
                                    "to become the big stomach",
                                    "king in the ocean.",
                                    "You are expected to help",
                                    "him to reach this target!",
                                    "line",
                                    "Game Rule:",
                                    "Direction keys or 2,4,6,8",
                                    "to control the character",
                                    "fish to swim around.",
                                    "Devouring small fish ",
                                    "could increase the food",
                                    "bar.When a threshold is",
                                    "reached,the character ",
                                    "could be leveled up to a",
                                    "bigger fish,and as such ",
                                    "capable for eating bigger",
                                    "fish.Be careful to avoid",
                                    "the fish bigger than your",
                                    "character.If devoured,a",
                                    "loss of life would be",
                                    "incurred.Each normal level",
                                    "has three growing stages,",
                                    "and all need to be completed",
                                    "before entering the next ",
                                    "level.In the BOSS level,",
                                    "the character fish and the",
                                    "boss fish each has one",
                                    "food bar which fades as",
                                    "time elapses.The player ",
                                    "has to dispute for small ",
                                    "fish to reduce the fading ",
                                    "speed of the food bar.",
                                    "The one whose energy ",
                                    "bar first reaches zero  ",
                                    "loses.Biting the opponent  ",
                                    "could reduce the ",
                                    "opponent's food bar.",
                                    "line",
                                    "Status Instruction:",
                                    "Invincible",
                                    "Decelerate",
                                    "Accelerate",
                                    "Temporary Upgrade",
                                    "Temporary no devour",
                                    "Double score",
                                    "Coma,can't move",
                                    "Direction Chaos",
                                    "line",
                                    "Blue Reef Games:",
                                    "www.bluereef.example",
                                    "Customer Service Hotline:",
                                    "(00) 000 00000000",
                                    "Email:",
                                    "support@bluereef.example",
                                 };
    /**
     * Help scroll offset in pixels: 0 at the top, down to minus the amount the text overflows the
     * view.
     */
    public int scroll_row;
    /**
     * Confirm-screen text for each shop item, wrapped on screen every 19 characters.
     */
    public String[] tip_string={
                                          "Select Blue Stripe fish as the character before next purchase.",
                                          "Select Globefish as the character before next purchase.",
                                          "Select Urchin fish as the character before next purchase.",
                                          "Select angelfish as the character before next purchase.",
                                          "Select Blue Emperor Angelfish as the character before next purchase.",
                                          "Select Black swordfish as the character before next purchase.",
                                          "Select Shark as the character before next purchase.",
                                          "Select Whale as the character before next purchase.",
                                          "Select Ahoo as the character before next purchase.",
                                          "The character fish will be constantly in accelerating status during game next time.",
                                          "Score acquired will be doubled during game next time.",
                                          "Foodbar growing speed will be doubled during game next time.",
                                  };

    /**
     * Sets state 0 so the first paint builds the title screen. Saved settings are read before
     * anything uses music_on or score, and the shared images are loaded once for all screens.
     */
    FishGameCanvas(MIDlet midlet){
        this.midlet=midlet;
        state=0;
        loadRecords("FeedingFrenzy");
        last_eat_time=System.currentTimeMillis();
        loadCommonImages();
    }

    /**
     * Frame loop: sleep about 20 ms, then repaint plus serviceRepaints. serviceRepaints blocks
     * until the pending paint has run, so one frame's logic finishes before the next sleep starts.
     */
    public void run(){
        while(!quit){
            try{
                Thread.sleep(20);
            }
            catch(Exception e){

            }
            repaint();
            serviceRepaints();
            Thread.yield();
        }
        ((FeedingFrenzy)midlet).destroyApp(true);
    }

    /**
     * Both updates and draws the game. tick advances, music is restarted if it stopped, and then
     * the current state's case moves actors, reads keys and may change state for the next frame.
     */
    public void paint(Graphics g){
        tick++;
        updateMusic();
        switch(state){
          // Title setup, run once: it loads the title sheet, gives sprite info only to the two
          // background fish types 9 and 10, and scatters thirty of them over the world with random
          // velocities before moving to the main menu.
          case 0://启动界面
          {
                // If a key is already down, handleKey runs the same setup first; the lines below
                // then repeat it.
                handleKey();
                loadImages(new String[]{"/title.png"});
                state=1;
                playMusic(0);
                counter=0;
                level=0;
                id_shop=0;
                actor_sprites=new Image[16];
                actor_sprite_info=new int[16][];
                actor_sprite_info[9]=new int[3];
                actor_sprite_info[10]=new int[3];
                loadImage(9,0);
                loadImage(10,0);
                for(int i=0;i<actors.length;i++){
                    // Each background fish is randomly type 9 or type 10.
                    actors[i][0]=9+Math.abs(rd.nextInt()%2);
                    actors[i][1]=0;
                    actors[i][2]=0;
                    // Frames until the next change of direction: 20 to 38.
                    actors[i][3]=(Math.abs(rd.nextInt()%10)+10)*2;
                    actors[i][4]=Math.abs(rd.nextInt()%280);
                    actors[i][5]=Math.abs(rd.nextInt()%208);
                    // Horizontal speed is a random magnitude below the type's maximum, with a
                    // random sign.
                    if(Math.abs(rd.nextInt()%2)==0)
                        actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                    else
                        actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                    // Vertical speed takes what is left of the maximum, so |vx| + |vy| is about
                    // the maximum minus 2, give or take 2. Example: maximum 6 and vx -4 give vy =
                    // 6-4-2 plus -2..2, that is -2..2, with a random sign.
                    if(Math.abs(rd.nextInt()%2)==0)
                        actors[i][7]=actor_speed[actors[i][0]]-Math.abs(actors[i][6])-2+rd.nextInt()%3;
                    else
                        actors[i][7]=-actor_speed[actors[i][0]]+Math.abs(actors[i][6])+2+rd.nextInt()%3;
                }
                // Shifts this Graphics' origin for the remainder of this paint call only.
                g.translate(-24,-40);
                break;
           }
           // Main menu over the swimming background: four rows 20 pixels apart, with the cursor
           // placed by id_shop.
           case 1://主菜单
           {
                drawDesktop(g);
                drawActors(g);
                handleKey();
                // Logo and the four frame edges drawn from the title sheet.
                drawSprite(g,pages[0],22,23,7,9,135,55,false);
                drawSprite(g,pages[0],0,0,0,0,176,9,false);//上边框
                drawSprite(g,pages[0],0,9,0,9,4,190,false);//左边框
                drawSprite(g,pages[0],172,9,172,9,4,190,false);//右边框
                drawSprite(g,pages[0],0,199,0,199,176,9,false);//底边框
                // Row backgrounds for the four entries.
                for(int i=0;i<4;i++)
                    drawSprite(g,pages[0],59,90+20*i,4,64,58,21,false);
                for(int i=0;i<4;i++){
                    drawSprite(g,pages[0],54,86+20*i,150,64,9,9,false);
                    drawSprite(g,pages[0],112,106+20*i,150,74,9,9,false);
                }
                // Highlight bar behind the selected row.
                drawSprite(g,pages[0],62,93+20*id_shop,62,64,52,15,false);
                // Labels come from successive 13-pixel strips of the sheet; the selected one is
                // drawn one pixel right and down, giving a pressed look.
                for(int i=0;i<4;i++){//绘制选项
                    if(id_shop==i)
                        drawSprite(g,pages[0],68,95+20*i,4,85+13*i,47,13,false);
                    else
                        drawSprite(g,pages[0],67,94+20*i,4,85+13*i,47,13,false);
                }
                counter++;
                // The pointer arrows cycle through four 9-pixel frames, one per paint.
                drawSprite(g,pages[0],54,86+20*id_shop,114+counter%4*9,64,9,9,false);//指示箭头
                drawSprite(g,pages[0],112,106+20*id_shop,114+counter%4*9,74,9,9,false);
                drawBubble(g);
                // Background fish wander: each moves by its velocity, picks new velocities when
                // its timer runs out, is clamped vertically and turned back at the world's left
                // and right edges.
                for(int i=0;i<actors.length;i++){//酷鱼游动
                    actors[i][4]+=actors[i][6];
                    actors[i][5]+=actors[i][7];
                    actors[i][3]--;
                    if(actors[i][3]<0){
                        if(Math.abs(rd.nextInt()%2)==0)
                        actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                    else
                        actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                    if(Math.abs(rd.nextInt()%2)==0)
                        actors[i][7]=actor_speed[actors[i][0]]-Math.abs(actors[i][6])-2+rd.nextInt()%3;
                    else
                        actors[i][7]=-actor_speed[actors[i][0]]+Math.abs(actors[i][6])+2+rd.nextInt()%3;
                    actors[i][3]=(Math.abs(rd.nextInt()%10)+10)*2;
                    }
                    // Vertical clamp keeps the whole frame inside the 208-pixel play area.
                    if(actors[i][5]<=0)
                        actors[i][5]=0;
                    if(actors[i][5]>=208-actor_sprite_info[actors[i][0]][2])
                        actors[i][5]=208-actor_sprite_info[actors[i][0]][2];
                    // Horizontal edges turn the fish rather than clamping it: beyond the left edge
                    // it gets a rightward speed, and once fully past the right edge a leftward
                    // one; either speed can be 0.
                    if(actors[i][4]<0)
                        actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                    if(actors[i][4]>280+actor_sprite_info[actors[i][0]][1])
                        actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                 }
                 break;
           }
           // Start menu with three rows (new game, continue, back, as chosen in keyPressed).
           // Layout matches the main menu, 10 pixels lower, with labels from another column of the
           // sheet.
           case 2://开始
           {
                drawDesktop(g);
                drawActors(g);
                handleKey();
                drawSprite(g,pages[0],22,23,7,9,135,55,false);
                drawSprite(g,pages[0],0,0,0,0,176,9,false);//上边框
                drawSprite(g,pages[0],0,9,0,9,4,190,false);//左边框
                drawSprite(g,pages[0],172,9,172,9,4,190,false);//右边框
                drawSprite(g,pages[0],0,199,0,199,176,9,false);//底边框
                for(int i=0;i<3;i++)
                    drawSprite(g,pages[0],59,100+20*i,4,64,58,21,false);
                for(int i=0;i<3;i++){
                    drawSprite(g,pages[0],54,96+20*i,150,64,9,9,false);
                    drawSprite(g,pages[0],112,116+20*i,150,74,9,9,false);
                }
                drawSprite(g,pages[0],62,103+20*id_shop,62,64,52,15,false);
                for(int i=0;i<3;i++){//绘制选项
                    if(id_shop==i)
                        drawSprite(g,pages[0],65,105+20*i,52,85+13*i,47,13,false);
                    else
                        drawSprite(g,pages[0],64,104+20*i,52,85+13*i,47,13,false);
                }
                counter++;
                drawSprite(g,pages[0],54,96+20*id_shop,114+counter%4*9,64,9,9,false);//指示箭头
                drawSprite(g,pages[0],112,116+20*id_shop,114+counter%4*9,74,9,9,false);
                drawBubble(g);
                for(int i=0;i<actors.length;i++){//酷鱼游动
                    actors[i][4]+=actors[i][6];
                    actors[i][5]+=actors[i][7];
                    actors[i][3]--;
                    if(actors[i][3]<0){
                        if(Math.abs(rd.nextInt()%2)==0)
                        actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                    else
                        actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                    if(Math.abs(rd.nextInt()%2)==0)
                        actors[i][7]=actor_speed[actors[i][0]]-Math.abs(actors[i][6])-2+rd.nextInt()%3;
                    else
                        actors[i][7]=-actor_speed[actors[i][0]]+Math.abs(actors[i][6])+2+rd.nextInt()%3;
                    actors[i][3]=(Math.abs(rd.nextInt()%10)+10)*2;
                    }
                    if(actors[i][5]<=0)
                        actors[i][5]=0;
                    if(actors[i][5]>=208-actor_sprite_info[actors[i][0]][2])
                        actors[i][5]=208-actor_sprite_info[actors[i][0]][2];
                    if(actors[i][4]<0)
                        actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                    if(actors[i][4]>280+actor_sprite_info[actors[i][0]][1])
                        actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                 }
                 break;
           }
           // Options menu with three rows (shop, music setting, back), drawn like the start menu
           // with labels from a third column.
           case 3://选项
           {
                drawDesktop(g);
                drawActors(g);
                handleKey();
                drawSprite(g,pages[0],22,23,7,9,135,55,false);
                drawSprite(g,pages[0],0,0,0,0,176,9,false);//上边框
                drawSprite(g,pages[0],0,9,0,9,4,190,false);//左边框
                drawSprite(g,pages[0],172,9,172,9,4,190,false);//右边框
                drawSprite(g,pages[0],0,199,0,199,176,9,false);//底边框
                for(int i=0;i<3;i++)
                    drawSprite(g,pages[0],59,100+20*i,4,64,58,21,false);
                for(int i=0;i<3;i++){
                    drawSprite(g,pages[0],54,96+20*i,150,64,9,9,false);
                    drawSprite(g,pages[0],112,116+20*i,150,74,9,9,false);
                }
                drawSprite(g,pages[0],62,103+20*id_shop,62,64,52,15,false);
                for(int i=0;i<3;i++){//绘制选项
                    if(id_shop==i)
                        drawSprite(g,pages[0],68,104+20*i,100,85+13*i,47,13,false);
                    else
                        drawSprite(g,pages[0],67,103+20*i,100,85+13*i,47,13,false);
                }
                counter++;
                drawSprite(g,pages[0],54,96+20*id_shop,114+counter%4*9,64,9,9,false);//指示箭头
                drawSprite(g,pages[0],112,116+20*id_shop,114+counter%4*9,74,9,9,false);
                drawBubble(g);
                for(int i=0;i<actors.length;i++){//酷鱼游动
                    actors[i][4]+=actors[i][6];
                    actors[i][5]+=actors[i][7];
                    actors[i][3]--;
                    if(actors[i][3]<0){
                        if(Math.abs(rd.nextInt()%2)==0)
                        actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                    else
                        actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                    if(Math.abs(rd.nextInt()%2)==0)
                        actors[i][7]=actor_speed[actors[i][0]]-Math.abs(actors[i][6])-2+rd.nextInt()%3;
                    else
                        actors[i][7]=-actor_speed[actors[i][0]]+Math.abs(actors[i][6])+2+rd.nextInt()%3;
                    actors[i][3]=(Math.abs(rd.nextInt()%10)+10)*2;
                    }
                    if(actors[i][5]<=0)
                        actors[i][5]=0;
                    if(actors[i][5]>=208-actor_sprite_info[actors[i][0]][2])
                        actors[i][5]=208-actor_sprite_info[actors[i][0]][2];
                    if(actors[i][4]<0)
                        actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                    if(actors[i][4]>280+actor_sprite_info[actors[i][0]][1])
                        actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                 }
                 break;
           }

           // Music setting dialog over the background. Only the current value is drawn: On at the
           // left, Off at the right.
           case 4://音效开关
           {
                drawDesktop(g);
                drawActors(g);
                handleKey();
                drawSprite(g,pages[0],22,23,7,9,135,55,false);
                drawSprite(g,pages[0],0,0,0,0,176,9,false);//上边框
                drawSprite(g,pages[0],0,9,0,9,4,190,false);//左边框
                drawSprite(g,pages[0],172,9,172,9,4,190,false);//右边框
                drawSprite(g,pages[0],0,199,0,199,176,9,false);//底边框
                drawBubble(g);

                g.setColor(0xdeffd5);//填充背景
                g.fillRect(54,114,70,48);
                g.setColor(0x3cac35);//外边框
                g.drawRect(54,114,70,48);
                g.setColor(0x65d67f);//内边框
                g.drawRect(56,116,66,44);
                g.setColor(0xff);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("Music",70,118,Graphics.TOP|Graphics.LEFT);
                if(!music_on)
                    g.drawString("Off",98,138,Graphics.TOP|Graphics.LEFT);
                else
                    g.drawString("On",65,138,Graphics.TOP|Graphics.LEFT);

                for(int i=0;i<actors.length;i++){//酷鱼游动
                    actors[i][4]+=actors[i][6];
                    actors[i][5]+=actors[i][7];
                    actors[i][3]--;
                    if(actors[i][3]<0){
                        if(Math.abs(rd.nextInt()%2)==0)
                        actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                    else
                        actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                    if(Math.abs(rd.nextInt()%2)==0)
                        actors[i][7]=actor_speed[actors[i][0]]-Math.abs(actors[i][6])-2+rd.nextInt()%3;
                    else
                        actors[i][7]=-actor_speed[actors[i][0]]+Math.abs(actors[i][6])+2+rd.nextInt()%3;
                    actors[i][3]=(Math.abs(rd.nextInt()%10)+10)*2;
                    }
                    if(actors[i][5]<=0)
                        actors[i][5]=0;
                    if(actors[i][5]>=208-actor_sprite_info[actors[i][0]][2])
                        actors[i][5]=208-actor_sprite_info[actors[i][0]][2];
                    if(actors[i][4]<0)
                        actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                    if(actors[i][4]>280+actor_sprite_info[actors[i][0]][1])
                        actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                 }
                 break;
           }

          // Shop list: six visible rows starting at item counter, with icons on the left, prices
          // right-aligned, and a highlight on the selected row.
          case 5://商店
          {
               g.setColor(0xffffff);//绘制白色外边框
               g.drawRect(0,0,176,220);
               g.setColor(0xdcd5ff);
               g.drawRect(1,1,174,206);
               g.setColor(0xc381ee);
               g.drawRect(2,2,172,204);
               g.setColor(0xaa65d6);
               g.drawRect(3,3,170,202);
               g.setColor(0xfcff00);//绘制黄色内边框
               g.drawRect(6,6,164,196);
               g.setColor(0xffb400);
               g.drawRect(7,7,162,194);
               g.setColor(0xff2400);
               g.drawRect(8,8,160,192);
               drawSprite(g,pages[0],0,0,69,39,8,8,false);//绘制四个角
               drawSprite(g,pages[0],168,0,69,39,8,8,true);
               drawSprite(g,pages[0],0,200,77,39,8,8,false);
               drawSprite(g,pages[0],168,200,77,39,8,8,true);

               g.setColor(0xffffff);
               g.setClip(0,0,176,220-12);
               g.fillRect(20,49,136,136);
               drawSprite(g,pages[0],15,19,0,0,146,30,false);
               drawSprite(g,pages[0],15,181,0,30,146,9,false);
               g.setClip(0,0,176,220-12);
               g.setColor(0xaa65d6);
               // Small marks on the bottom border when the cursor sits on the first or the last
               // item.
               if(id_shop==0)
                    g.fillRect(62,181,9,5);
               if(id_shop==11)
                    g.fillRect(103,182,9,5);
               // Side borders tiled in 10-pixel pieces down the list.
               for(int i=0;i<14;i++){//填充颜色
                 drawSprite(g,pages[0],15,45+i*10,85,39,5,10,false);
                 drawSprite(g,pages[0],156,45+i*10,91,39,5,10,false);
               }
               g.setClip(0,0,176,220-12);
               // Six empty icon and price boxes, 22 pixels apart.
               for(int k=0;k<6;k++){
                    g.setColor(0x5c35ac);
                    g.drawRect(36,52+k*22,43,15);
                    g.setColor(0x1cb1df);
                    g.fillRect(37,53+k*22,42,14);
                    g.setColor(0x5c35ac);
                    g.drawRect(92,52+k*22,48,15);
                    g.setColor(0xdcd5ff);
                    g.fillRect(93,53+k*22,46,14);
               }
               // Highlight at the selected item's row inside the window: id_shop 7 with counter 3
               // draws it on the fifth row.
               drawSprite(g,pages[0],25,48+(id_shop-counter)*22,0,49,126,24,false);
               for(int i=counter;i<counter+6;i++){
                  // Icons come from a three-column grid of 43x16 cells: item 7 is column 1, row 2.
                  drawSprite(g,pages[1],37,52+(i-counter)*22,i%3*43,i/3*16,43,16,false);
                  drawNumber(g,137,55+(i-counter)*22,price[i],0);
               }
               handleKey();
               break;
          }
          // Stage map: passed levels are marked, the current one blinks or animates, and after 26
          // frames the level starts.
          case 6://关卡展示
          {
               // Screen x,y pairs for the nine level markers. Pairs 3 and 6, which are boss levels
               // drawn separately, hold negative coordinates.
               short clip[]={15,123,34,136,46,156,-8,-8,114,160,134,145,-6,-6,127,74,103,71};
               g.setColor(0x1a4b);
               g.fillRect(0,0,176,208);
               g.drawImage(pages[0],8,25,0);
               drawSprite(g,pages[1],0,0,0,0,176,30,false);
               drawSprite(g,pages[1],0,178,0,87,176,30,false);
               counter++;
               // One marker per level already passed.
               for(int i=0;i<level;i++)
                   drawSprite(g,pages[1],clip[i<<1],clip[(i<<1)+1],18,61,8,8,false);
               // Boss levels show a sword icon swaying 0 to 4 pixels; other levels blink their
               // marker in four-frame blocks.
               if(level==3)
                   drawSprite(g,pages[1],78,125+counter%5,9,61,9,17,false);
               else if(level==6)
                   drawSprite(g,pages[1],94+counter%5,106,0,78,17,9,false);
               else if(level==9)
                   drawSprite(g,pages[1],38,75-counter%5,0,61,9,17,false);
               else if(counter/4%2==0)
                   drawSprite(g,pages[1],clip[level<<1],clip[(level<<1)+1],18,61,8,8,false);
               // Overlays drawn while level is below 3, 6 and 9 respectively, so each one
               // disappears once that boss level is reached.
               if(level<3)
                   drawSprite(g,pages[1],67,151,0,30,31,31,false);
               if(level<6)
                   drawSprite(g,pages[1],118,91,31,30,54,46,false);
               if(level<9)
                   drawSprite(g,pages[1],7,24,85,30,76,57,false);
               // startLevel sets state 12, which ends this screen.
               if(counter>=26)
                   startLevel();
               handleKey();
               break;
          }
          // Shop confirm screen: the shop frame as in the list, then a dialog with the item's tip,
          // or the result of the purchase, plus the current score.
          case 7://预览界面
          {
               g.setColor(0xffffff);//绘制白色外边框
               g.drawRect(0,0,176,208);
               g.setColor(0xdcd5ff);
               g.drawRect(1,1,174,206);
               g.setColor(0xc381ee);
               g.drawRect(2,2,172,204);
               g.setColor(0xaa65d6);
               g.drawRect(3,3,170,202);
               g.setColor(0xfcff00);//绘制黄色内边框
               g.drawRect(6,6,164,196);
               g.setColor(0xffb400);
               g.drawRect(7,7,162,194);
               g.setColor(0xff2400);
               g.drawRect(8,8,160,192);
               drawSprite(g,pages[0],0,0,69,39,8,8,false);//绘制四个角
               drawSprite(g,pages[0],168,0,69,39,8,8,true);
               drawSprite(g,pages[0],0,200,77,39,8,8,false);
               drawSprite(g,pages[0],168,200,77,39,8,8,true);

               g.setColor(0xffffff);
               g.setClip(0,0,176,220-12);
               g.fillRect(20,49,136,136);
               drawSprite(g,pages[0],15,19,0,0,146,30,false);
               drawSprite(g,pages[0],15,181,0,30,146,9,false);
               g.setClip(0,0,176,220-12);
               g.setColor(0xaa65d6);
               if(id_shop==0)
                    g.fillRect(62,181,9,5);
               if(id_shop==11)
                    g.fillRect(103,182,9,5);
               for(int i=0;i<14;i++){//填充颜色
                 drawSprite(g,pages[0],15,45+i*10,85,39,5,10,false);
                 drawSprite(g,pages[0],156,45+i*10,91,39,5,10,false);
               }
                g.setClip(0,0,176,220-12);
               for(int k=0;k<6;k++){
                    g.setColor(0x5c35ac);
                    g.drawRect(36,52+k*22,43,15);
                    g.setColor(0x1cb1df);
                    g.fillRect(37,53+k*22,42,14);

                    g.setColor(0x5c35ac);
                    g.drawRect(92,52+k*22,48,15);
                    g.setColor(0xdcd5ff);
                    g.fillRect(93,53+k*22,46,14);
               }

               handleKey();

                //预览边框
                g.setClip(0,0,176,216-8);
                g.clipRect(0,0,176,216-8);

                g.setColor(0xdeffd5);//填充背景
                g.fillRect(49,51,78,20);
                g.fillRect(16,74,141,84);
                g.fillRect(49,160,78,23);

                g.setColor(0x3cac35);//外边框
                g.drawRect(49,51,78,20);
                g.drawRect(16,74,141,84);
                g.drawRect(49,160,78,23);

                g.setColor(0x65d67f);//内边框
                g.drawRect(51,53,74,16);
                g.drawRect(18,76,137,80);
                g.drawRect(51,162,74,19);

                //绘制四个角小装饰
                drawSprite(g,pages[2],65,70,83,12,7,4,false);
                drawSprite(g,pages[2],104,70,83,12,7,4,false);
                drawSprite(g,pages[2],58,159,83,12,7,4,false);
                drawSprite(g,pages[2],114,159,83,12,7,4,false);

                g.setClip(0,0,176,216-8);
                g.clipRect(0,0,176,216-8);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.setColor(0xff);
                // shop_status 1 and 2 replace the tip and the buttons with the result, leaving
                // only the back key active in handleKey.
                if(shop_status==1){
                    g.setColor(0xff0000);
                    g.drawString("Purchase",40,80,Graphics.TOP|Graphics.LEFT);
                    g.drawString("successful",40,95,Graphics.TOP|Graphics.LEFT);
                }
                else
                if(shop_status==2){
                    g.setColor(0xff0000);
                    g.drawString("Goods is already",40,80,Graphics.TOP|Graphics.LEFT);
                    g.drawString("purchased",40,95,Graphics.TOP|Graphics.LEFT);
                }
                else{
                    // Wraps the tip every 19 characters. Each row's y is 77 plus the row number
                    // times the font height minus 3.
                    for(int i=0;i<tip_string[from].length();i+=19)
                        if(tip_string[from].length()>i+19)
                            g.drawString(tip_string[from].substring(i,i+19),20,77+i/19*(g.getFont().getHeight()-3),Graphics.TOP|Graphics.LEFT);
                        else
                          g.drawString(tip_string[from].substring(i,tip_string[from].length()),20,77+i/19*(g.getFont().getHeight()-3),Graphics.TOP|Graphics.LEFT);

                    //按钮
                    if(id_shop==0){
                      // Buy button highlighted when id_shop is 0.
                      drawSprite(g,pages[2],57,166,0,0,50,12,false);
                      drawSprite(g,pages[2],58,167,0,12,48,10,false);

                    }
                    else{
                      // Back button highlighted when id_shop is 1.
                      drawSprite(g,pages[2],82,166,50,0,37,12,false);
                      drawSprite(g,pages[2],83,167,48,12,35,10,false);

                    }
                }

                // Net tick change here is -1 per frame, since paint added 1. A failed purchase
                // sets tick to 20, so the score is hidden in alternate four-frame blocks until
                // tick falls to 0, after which it always shows.
                tick-=2;
                if(tick>0&&tick/4%2==0)
                    break;
                drawDigits(g,63,58,score,0);
                drawSprite(g,pages_static[2],54,55,36,6,8,14,false);//left
               break;
           }
           // Pause dialog over a frozen scene: actors and bubbles are drawn but not moved. Only
           // the currently selected answer is drawn.
           case 8://暂停确认
           {
                drawDesktop(g);
                drawActors(g);
                drawBubble(g);
                handleKey();

                g.setColor(0xdeffd5);//填充背景
                g.fillRect(39,74,110,48);
                g.setColor(0x3cac35);//外边框
                g.drawRect(39,74,110,48);
                g.setColor(0x65d67f);//内边框
                g.drawRect(41,76,106,44);
                g.setColor(0xff);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

                g.drawString("Stop eating?",45,78,Graphics.TOP|Graphics.LEFT);
                if(id_shop==0)
                    g.drawString("No",100,98,Graphics.TOP|Graphics.LEFT);
                else
                    g.drawString("Yes",76,98,Graphics.TOP|Graphics.LEFT);
                break;
           }
           // Help text on black, offset by scroll_row.
           case 10://帮助
           {
                handleKey();
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.setColor(0);
                g.fillRect(0,0,176,216-8);
                g.setColor(0xffffff);
                for(int j=0;j<help.length;j++)
                    if(j==0)
                        g.drawString(help[j],2+(176-g.getFont().stringWidth(help[0]))/2,scroll_row+j*15+9,Graphics.TOP|Graphics.LEFT);
                    else
                        if(help[j].equals("line"))
                            g.drawLine(0,scroll_row+j*15+7,176,scroll_row+j*15+7);
                        else
                            if(j>=44&&j<44+8){
                                // Status icon at column (j-44)*10, the same layout drawStatusIcons
                                // uses for status index j-44.
                                drawSprite(g,pages_static[5],2,scroll_row+j*15+2,(j-44)*10,0,10,10,false);
                                // drawSprite leaves the clip on the icon, so it is reset before
                                // the label is drawn.
                                g.setClip(0,0,176,216-8);
                                g.clipRect(0,0,176,216-8);
                                g.drawString(help[j],17,scroll_row+j*15,Graphics.TOP|Graphics.LEFT);
                            }
                            else
                                if(scroll_row+j*15>-15&&scroll_row+j*15<216-8)
                                    g.drawString(help[j],2,scroll_row+j*15,Graphics.TOP|Graphics.LEFT);

                break;
           }

           // After the player is eaten: the camera eases one pixel per frame back to onmap 52 and
           // onmap_y 0, and after 20 frames any key starts the drop-in through handleKey.
           case 11://被吞
           {
                drawDesktop(g);
                drawActors(g);
                drawBubble(g);
                drawStageHud(g);
                if(onmap<52)
                    onmap++;
                else if(onmap>52)
                    onmap--;
                if(onmap_y<0)
                    onmap_y++;
                else if(onmap_y>0)
                    onmap_y--;
                counter++;
                // Banner from the banner sheet while the player is hidden.
                drawSprite(g,pages_static[4],55,80,0,31,67,14,false);
                handleKey();
                break;
          }
           // Drop-in: the player falls from the top with a speed that grows by one each frame
           // until it is 20 pixels past the view's vertical centre for its height.
           case 12://角色下落入场
           {
                drawDesktop(g);
                drawActors(g);
                drawBubble(g);
                if(level==3||level==6||level==9)
                    drawBossHud(g);
                else
                    drawStageHud(g);

                actors[0][5]+=actors[0][7];
                actors[0][7]++;
                // Example with frame height 30: the centre is (208-30)>>1 = 89, and y after k
                // frames is k(k-1)/2, so it first passes 109 on the 16th frame at y 120.
                if(actors[0][5]>onmap_y+(208-actor_sprite_info[actors[0][0]][2]>>1)+20){
                    // Five seconds of protection after every entry.
                    status_seconds[0]=5;
                    status_second_start[0]=System.currentTimeMillis();

                    // Boss levels: the boss takes slot 1 at the world's top-left. It uses type 0
                    // when the level's boss type equals the player's type, matching the swap
                    // startLevel made. Both bars restart at 300.
                    if(level==3||level==6||level==9){
                        state=16;
                        if(playertype==level_fish[level][2])
                            actors[1][0]=0;
                        else
                            actors[1][0]=level_fish[level][2];
                        actors[1][4]=0;
                        actors[1][5]=0;
                        boss_target=-1;
                        health=300;
                        food=300;
                    }
                    else{
                         // Normal levels snap back up to the centre line, undoing the 20-pixel
                         // overshoot.
                         actors[0][5]=onmap_y+(208-actor_sprite_info[actors[0][0]][2]>>1);
                         state=13;
                    }
                }
                break;
          }

           // Normal play. Pickups and collisions resolve before actors are drawn, so eaten fish
           // vanish this frame; input, glide and spawning come after drawing and show on the next
           // frame.
           case 13://主要界面
           {
                drawDesktop(g);
                updateEffects(g);
                drawStatusIcons(g);
                updateActors();
                drawActors(g);
                drawBubble(g);
                drawStageHud(g);
                handleKey();
                applyInertia();
                spawn();
                break;
           }

          // Level-up: ten frames of alternating red and yellow flashes, then a block of lines
          // beside the player grows one row per frame until it covers the frame height.
          case 14://升级界面
          {
                drawDesktop(g);

                g.setClip(0,0,176,216-8);
                g.clipRect(0,0,176,216-8);
                if(counter<10){
                    if(counter%2==0)
                        g.setColor(0xff0000);
                    else
                        g.setColor(0xffff00);
                    g.fillRect(0,0,176,216-8);   //level up灯光效果
                }

                drawActors(g);
                drawBubble(g);
                drawStageHud(g);

                for(int i=0;i<counter;i++){
                    // Colour fades from white on the bottom row toward 0xff0000 at the top:
                    // 0xffff*i/h is subtracted, and with h 30 row 15 gets 0xffffff minus 0x7fff.
                    g.setColor(0xffffff-0xffff*i/actor_sprite_info[actors[0][0]][2]);
                    // Lines sit 10 pixels beyond the edge the fish faces: left of the sprite when
                    // facing left, right of it when facing right.
                    if(actors[0][6]<=0)
                        g.drawLine(actors[0][4]-onmap-10, actors[0][5]-onmap_y+actor_sprite_info[actors[0][0]][2]-i, actors[0][4]-onmap, actors[0][5]-onmap_y+actor_sprite_info[actors[0][0]][2]-i);
                    else
                        g.drawLine(actors[0][4]-onmap+actor_sprite_info[actors[0][0]][1], actors[0][5]-onmap_y+actor_sprite_info[actors[0][0]][2]-i, actors[0][4]-onmap+actor_sprite_info[actors[0][0]][1]+10, actors[0][5]-onmap_y+actor_sprite_info[actors[0][0]][2]-i);
                }

                counter++;
                // Growth: rank rises by 2 and the sheet is reloaded for the next size bracket.
                // During the temporary upgrade, rank already holds the +2 boost, so the sheet
                // reloads at that rank and 2 more are added; example rank 1 boosted to 3 becomes
                // 5, then drops to 3 when the status ends.
                if(counter>actor_sprite_info[actors[0][0]][2]){
                    counter=0;
                    state=13;
                    // Cancels any glide so the player does not drift after the animation.
                    glide[1]=0;

                    if(status_seconds[3]>0){//处于发光状态
                         loadImage(actors[0][0],actor_sprite_info[actors[0][0]][0]);
                         actor_sprite_info[actors[0][0]][0]+=2;
                    }
                    else
                         loadImage(actors[0][0],actor_sprite_info[actors[0][0]][0]+2);
                }
                break;
          }

          // Level cleared: the player swims right at 2 pixels per frame, and once it is past the
          // world's right edge and at least 10 frames have passed the next level's map appears.
          case 15://通关等待界面
          {
               actors[0][6]=1;
               drawDesktop(g);
               drawActors(g);
               drawBubble(g);
               drawStageHud(g);
               counter++;
               drawSprite(g,pages_static[4],64,80,0,14,48,17,false);
               actors[0][4]+=2;
               if(actors[0][4]>280&&counter>10){
                    level++;
                    actors[0][7]=0;
                    // Drops every stage sprite; startLevel loads the next level's set.
                    actor_sprites=null;
                    loadImages(new String[]{"/stageshow.png","/sword.png"});
                    counter=0;
                    state=6;
                    stopMusic();
               }
               break;
          }

          // Boss fight. The boss slot is moved by chase instead of updateActors, and drawBossHud
          // drains both bars by one per frame.
          case 16://打boss主界面
           {
                drawDesktop(g);
                updateActors();
                drawActors(g);
                handleKey();
                spawn();
                chase();
                drawBossHud(g);

                // Win when the boss's bar empties while the player's does not. If both hit 0 on
                // the same frame this test fails and the loss test below handles it.
                if(health>0&&food<=0){
                    state=17;
                    stopMusic();
                    playMusic(3);
                    actors[0][6]=1;
                    counter=0;
                    for(int i=0;i<formerclip.length;i++){
                        formerclip[i][0]=0;
                        formerclip[i][1]=-i*13;
                        formerclip[i][2]=0;
                    }
                }
                // Loss costs a life. With lives left, state 18 leads back to the drop-in, which
                // refills both bars; with none, the game-over screen starts.
                if(health<=0&&food>=0){
                    state=18;
                    life_level--;
                    if(life_level==0){
                        state=20;
                        stopMusic();
                        playMusic(4);
                    }
                    actors[0][6]=1;
                    counter=0;
                    for(int i=0;i<formerclip.length;i++){
                        formerclip[i][0]=0;
                        formerclip[i][1]=-i*13;
                        formerclip[i][2]=0;
                    }
                }
                break;
           }

           // Boss beaten: the player swims off. After level 9, level becomes 10 and the final
           // tally begins with a 10000 bonus in counter; otherwise the stage map shows the next
           // level.
           case 17://胜利通关界面
           {
                actors[0][6]=1;
                drawDesktop(g);
                drawActors(g);
                drawBubble(g);
                drawBossHud(g);
                counter++;
                drawSprite(g,pages_static[4],56,80,57,14,68,14,false);
                actors[0][4]+=2;
                if(actors[0][4]>280&&counter>40){
                    level++;
                    actors[0][7]=0;
                    actor_sprites=null;
                    if(level>=10){
                         loadImages(new String[]{"/shopbase.png","/stageshow.png","/sword.png"});
                         counter=10000;
                         tick=0;
                         state=23;
                    }
                    else{
                        loadImages(new String[]{"/stageshow.png","/sword.png"});
                        counter=0;
                        state=6;
                        stopMusic();
                    }
                }
                break;
          }

          // Lost a boss round with lives left: the player swims off, then drops in again.
          case 18://被打失败界面
          {
                actors[0][6]=1;
                drawDesktop(g);
                drawActors(g);
                drawBubble(g);
                drawBossHud(g);
                counter++;
                drawSprite(g,pages_static[4],46,80,0,0,83,14,false);
                actors[0][4]+=2;
                if(actors[0][4]>280&&counter>40){
                    state=12;
                    actors[0][7]=0;
                    counter=0;
                    actors[0][5]=0;
                    // Horizontal start centred in the view: onmap + (176 - width) / 2.
                    actors[0][4]=onmap+(176-actor_sprite_info[actors[0][0]][1]>>1);
                }
                break;
          }

          // Auto-eating from the type-0 pickup: every few frames the player jumps beside the next
          // smaller fish in view and eats it; when none is left it returns to where it started and
          // stage progress is checked.
          case 19://自动吞食屏幕内的小鱼
          {
                drawDesktop(g);
                drawStatusIcons(g);
                drawActors(g);
                drawBubble(g);
                drawStageHud(g);
                // i stays 1 on frames without a scan, so only a scan that finds nothing reaches
                // actors.length and ends the sequence.
                int i=1;

                // updateEffects starts this countdown at 5 and each meal sets it to 4, so the
                // first meal comes on the fifth frame and later ones every fourth.
                actors[0][3]--;
                if(actors[0][3]==0){
                    for(i=1;i<actors.length;i++){
                        // Candidate: a live fish of lower rank than the player, the player not
                        // mid-bite, and the fish overlapping the 176x208 view.
                        if(actors[i][0]!=-1&&actor_sprite_info[actors[0][0]][0]>actor_sprite_info[actors[i][0]][0]&&actors[0][2]!=1
                           &&rectsOverlap(0,0,176,208,actors[i][4]-onmap,actors[i][5]-onmap_y,actor_sprite_info[actors[i][0]][1],actor_sprite_info[actors[i][0]][2])){
                            // Fish near the left of the view get the player facing left, with its
                            // left edge at the fish's middle; others get it facing right, with its
                            // right edge there. Vertical centres are aligned in both cases.
                            if(actors[i][4]-onmap<actor_sprite_info[actors[0][0]][1]){
                                actors[0][6]=-1;
                                actors[0][4]=actors[i][4]+(actor_sprite_info[actors[i][0]][1]>>1);
                                actors[0][5]=actors[i][5]+(actor_sprite_info[actors[i][0]][2]-actor_sprite_info[actors[0][0]][2]>>1);
                            }
                            else{
                                actors[0][6]=1;
                                actors[0][4]=actors[i][4]+(actor_sprite_info[actors[i][0]][1]>>1)-actor_sprite_info[actors[0][0]][1];
                                actors[0][5]=actors[i][5]+(actor_sprite_info[actors[i][0]][2]-actor_sprite_info[actors[0][0]][2]>>1);
                            }
                            actors[0][3]=4;

                            // The popup here is (rank+1)*10 without the combo bonus, and the combo
                            // count rises without granting a life.
                            for(int k=0;k<score_popups.length;k++){//蹦数字初始化
                              if(score_popups[k][0]==-1){
                                if(System.currentTimeMillis()-last_eat_time<1500)
                                {
                                    comboCounts[0]++;
                                    comboCounts[1]=0;
                                }
                                last_eat_time=System.currentTimeMillis();
                                score_popups[k][0]=(short)((actor_sprite_info[actors[i][0]][0]+1)*10);
                                if(actors[0][6]<=0)
                                    score_popups[k][1]=(short)(actors[0][4]);
                                else
                                    score_popups[k][1]=(short)(actors[0][4]+actor_sprite_info[actors[0][0]][1]);
                                if(score_popups[k][1]>=270)
                                    score_popups[k][1]=270;
                                score_popups[k][2]=(short)(actors[0][5]+(actor_sprite_info[actors[0][0]][2]>>1));
                                score_popups[k][3]=6;
                                break;
                              }
                            }
                            // Growth comes from food_points, doubled with power 2. Thresholds are
                            // checked only once the scan finds nothing more to eat.
                            if(power[2])
                                health+=food_points[actors[0][0]][actor_sprite_info[actors[i][0]][0]]<<1;
                            else
                                health+=food_points[actors[0][0]][actor_sprite_info[actors[i][0]][0]];
                            // Starts the player's two-frame bite animation and frees the eaten
                            // fish's slot.
                            actors[0][2]=1;
                            actors[0][1]=2;
                            actors[i][0]=-1;
                            break;
                        }
                    }
                }
                // An else-if chain against the growth saved at the start: at most one level-up or
                // the finish triggers. Example with 40/80/120: starting at 30 and ending at 90,
                // the first test fires, growth is clamped to 40, and a level-up follows.
                if(i==actors.length){
                    if(health>=stage_score[level][0]&&old_health<stage_score[level][0]){
                        state=14;
                        health=stage_score[level][0];
                        counter=0;
                    }
                    else if(health>=stage_score[level][1]&&old_health<stage_score[level][1]){
                        state=14;
                        health=stage_score[level][1];
                        counter=0;
                    }
                    else if(health>=stage_score[level][2]){
                        state=15;
                        stopMusic();
                        playMusic(3);
                        actors[0][6]=1;
                        counter=0;
                        for(int k=0;k<formerclip.length;k++){
                            formerclip[k][0]=0;
                            formerclip[k][1]=-k*13;
                            formerclip[k][2]=0;
                        }
                    }
                    else
                        state=13;
                    // The player returns to the saved position whichever branch was taken.
                    actors[0][4]=old_player_x;
                    actors[0][5]=old_player_y;
                }
                break;
          }

          // Game over: after 50 frames the save is reset to level 0 with 5 lives, keeping score
          // and fish, and the title is rebuilt as in state 0.
          case  20://通关失败界面
          {
                drawDesktop(g);
                drawActors(g);
                drawBubble(g);
                drawStageHud(g);
                counter++;
                drawSprite(g,pages_static[4],25,80,0,0,125,14,false);
                if(counter>50){
                    state_saved=0;
                    life_level=5;

                    saveRecords("FeedingFrenzy");

                    actor_sprites=new Image[16];
                    actor_sprite_info=new int[16][];
                    actor_sprite_info[9]=new int[3];
                    actor_sprite_info[10]=new int[3];
                    counter=0;
                    loadImages(new String[]{"/title.png"});
                    state=1;
                    stopMusic();
                    playMusic(0);
                    counter=0;
                    level=0;
                    id_shop=0;
                    loadImage(9,0);
                    loadImage(10,0);
                    for(int i=0;i<actors.length;i++){
                        actors[i][0]=9+Math.abs(rd.nextInt()%2);
                        actors[i][1]=0;
                        actors[i][2]=0;
                        actors[i][3]=(Math.abs(rd.nextInt()%10)+10)*2;
                        actors[i][4]=Math.abs(rd.nextInt()%280);
                        actors[i][5]=Math.abs(rd.nextInt()%208);
                        if(Math.abs(rd.nextInt()%2)==0)
                            actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                        else
                            actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                        if(Math.abs(rd.nextInt()%2)==0)
                            actors[i][7]=actor_speed[actors[i][0]]-Math.abs(actors[i][6])-2+rd.nextInt()%3;
                        else
                            actors[i][7]=-actor_speed[actors[i][0]]+Math.abs(actors[i][6])+2+rd.nextInt()%3;
                    }
                }
                handleKey();
                break;
          }

          // Final tally: counter holds the remaining bonus and moves into score in steps of 100,
          // 10 and 1 per frame. 10000 takes 99 steps of 100, then 9 of 10, then 10 of 1.
          case 23://通关成功界面
          {
               // Cancels paint's increment while counting, so tick only starts advancing again
               // once the bonus is used up.
               tick--;
               short clip[]={15,123,34,136,46,156,-8,-8,114,160,134,145,-6,-6,127,74,103,71};
               g.drawImage(pages[1],0,0,0);
               if(counter>100){
                    counter-=100;
                    score+=100;
               }
               else if(counter>10){
                    counter-=10;
                    score+=10;
               }
               else if(counter>0){
                    counter--;
                    score++;
               }

               // Markers blink in 400-point blocks of the remaining bonus.
               if(counter/400%2==0)
                  for(int i=0;i<9;i++)
                    drawSprite(g,pages[2],clip[i<<1],clip[(i<<1)+1],0,26,6,6,false);//all clip
               if(counter>0)
                   drawNumber(g,100,100,counter,0);
               else
                   tick++;

               // Score and its label blink in five-frame blocks.
               if(tick/5%2==0){
                    drawSprite(g,pages_static[2],100-Integer.toString(score).length()*7-10,116,35,6,8,14,false); //left
                    drawNumber(g,100,120,score,0);
                }
            // About 30 frames after counting ends, the save is reset and the title screen returns.
            if(counter<=0&&tick>30){
                    state_saved=0;
                    life_level=5;

                    saveRecords("FeedingFrenzy");

                    actor_sprites=new Image[16];
                    actor_sprite_info=new int[16][];
                    actor_sprite_info[9]=new int[3];
                    actor_sprite_info[10]=new int[3];
                    counter=0;
                    loadImages(new String[]{"/title.png"});
                    state=1;
                    stopMusic();
                    playMusic(0);
                    counter=0;
                    level=0;
                    id_shop=0;
                    loadImage(9,0);
                    loadImage(10,0);
                    for(int i=0;i<actors.length;i++){
                        actors[i][0]=9+Math.abs(rd.nextInt()%2);
                        actors[i][1]=0;
                        actors[i][2]=0;
                        actors[i][3]=(Math.abs(rd.nextInt()%10)+10)*2;
                        actors[i][4]=Math.abs(rd.nextInt()%280);
                        actors[i][5]=Math.abs(rd.nextInt()%208);
                        if(Math.abs(rd.nextInt()%2)==0)
                            actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                        else
                            actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                        if(Math.abs(rd.nextInt()%2)==0)
                            actors[i][7]=actor_speed[actors[i][0]]-Math.abs(actors[i][6])-2+rd.nextInt()%3;
                        else
                            actors[i][7]=-actor_speed[actors[i][0]]+Math.abs(actors[i][6])+2+rd.nextInt()%3;
                    }
               }
            break;
          }
       }
    }

    /**
     * Per-frame action for the held key, called from paint. States that act once clear keyDown;
     * the main and start menus and the play states keep it, so they act every frame while the key
     * is down.
     */
    public void handleKey(){
        if(!keyDown)
            return;
        switch(state){
            case 0:
            {
                // Same title setup as paint's state 0; paint runs it again right after this
                // returns.
                actor_sprites=new Image[16];
                actor_sprite_info=new int[16][];
                actor_sprite_info[9]=new int[3];
                actor_sprite_info[10]=new int[3];
                counter=0;
                loadImages(new String[]{"/title.png"});
                state=1;
                playMusic(0);
                counter=0;
                level=0;
                id_shop=0;
                loadImage(9,0);
                loadImage(10,0);
                for(int i=0;i<actors.length;i++){
                    actors[i][0]=9+Math.abs(rd.nextInt()%2);
                    actors[i][1]=0;
                    actors[i][2]=0;
                    actors[i][3]=(Math.abs(rd.nextInt()%10)+10)*2;
                    actors[i][4]=Math.abs(rd.nextInt()%280);
                    actors[i][5]=Math.abs(rd.nextInt()%208);
                    if(Math.abs(rd.nextInt()%2)==0)
                        actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                    else
                        actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                    if(Math.abs(rd.nextInt()%2)==0)
                        actors[i][7]=actor_speed[actors[i][0]]-Math.abs(actors[i][6])-2+rd.nextInt()%3;
                    else
                        actors[i][7]=-actor_speed[actors[i][0]]+Math.abs(actors[i][6])+2+rd.nextInt()%3;
                }
                break;
            }
            case 1:
            case 2:
            case 3://选择界面
                // Held direction keys steer actor 0, a background fish on these screens, at speed
                // 5 and scroll the backdrop through movePlayer.
                movePlayer(lastKey,5);
                break;
            case 4:
                switch(lastKey){
                    case -7:
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        // Back to the options menu. playMusic starts the title tune only if music
                        // is now on.
                        state=3;
                        playMusic(0);
                        break;
                    case -4:
                    case -3:
                    case KEY_NUM4:
                    case KEY_NUM6:
                    {
                        // stopMusic already ran when this screen opened, while music_on was still
                        // true, because stopMusic does nothing once it is false.
                        music_on=!music_on;
                        break;
                    }
                }
                keyDown=false;
                break;
            case 5:
            {
                switch(lastKey){
                    case -7:
                    {    state=3;
                        loadImages(new String[]{"/title.png"});
                        id_shop=0;
                        break;
                    }
                    case -6:
                    case -5:
                    case KEY_NUM5:
                    {
                        state=7;
                        shop_status=0;
                        // Already owned: a fish item equal to the current player type, or a power
                        // already bought.
                        if((id_shop<9&&player_index[id_shop]==playertype)||(id_shop>=9&&power[id_shop-9]))
                            shop_status=2;
                        // counter keeps the item index on the confirm screen, where below 9 means
                        // a fish; it is reset to 0 when the list is re-entered.
                        counter=id_shop;
                        from=(byte)id_shop;
                        tick=0;
                        id_shop=0;
                        break;
                    }
                    case -2:
                    case KEY_NUM8://8键
                    {
                        // The cursor moves within the window until it sits on the window's sixth
                        // row; from there the window scrolls too. Example: counter 0, id_shop 5,
                        // press down: id_shop 6 and counter 1. The clamps keep id_shop at most 11
                        // and counter at most 6 (12 items minus 6 rows).
                        if((id_shop-counter)<5)
                            id_shop++;
                        else{
                            id_shop++;
                            counter++;
                        }
                        if(id_shop>11)
                            id_shop=11;
                        if(counter>6)
                            counter=6;
                        break;
                    }
                    case -1:
                    case KEY_NUM2://2键
                    {
                        // At the window's top row the window scrolls up together with the cursor;
                        // both are clamped at 0.
                        if(id_shop>counter)
                            id_shop--;
                        else{
                            counter--;
                            id_shop--;
                        }
                        if(counter<0)
                            counter=0;
                        if(id_shop<0)
                            id_shop=0;
                        break;
                    }
                }
                keyDown=false;
                break;
            }
            case 7:
            {
                  if(shop_status==0){
                      switch(lastKey){
                            case -7:
                            {    state=5;
                                id_shop=0;
                                counter=0;
                                break;
                            }
                            case -6:
                            case KEY_NUM5://5键
                            case -5:
                            {
                                // Buy: if the score covers the price, items below 9 change the
                                // player fish and the rest set a power, and the purchase is saved
                                // at once.
                                if(id_shop==0){
                                    if(score>=price[from]){
                                        score-=price[from];
                                        if(counter<9)
                                             playertype=player_index[from];//购买player
                                        else
                                            power[from-9]=true;//购买power
                                        shop_status=1;
                                        saveRecords("FeedingFrenzy");
                                    }
                                    else{
                                        // Not enough score: starts the score flash drawn by
                                        // paint's confirm screen.
                                        tick=20;
                                    }

                                }
                                else{
                                    state=5;
                                    id_shop=0;
                                    counter=0;
                                }
                                 break;
                            }
                            case -3:
                            case -4:
                            case KEY_NUM4:
                            case KEY_NUM6:
                            {
                                // Left and right toggle between the buy and back buttons.
                                id_shop=(id_shop+1)%2;
                                break;
                            }
                        }
                    }
                else{
                    switch(lastKey){
                            case -7:
                             {
                                state=5;
                                id_shop=0;
                                counter=0;
                                break;
                             }
                        }
                    }
                keyDown=false;
                break;
            }
            case 8:
            {
                switch(lastKey){
                    case -6:
                    case KEY_NUM5:
                    case -5:
                    {
                        // Yes: remember the current level for Continue, save, and rebuild the
                        // title screen as in state 0.
                        if(id_shop!=0){
                            state_saved=level;
                            saveRecords("FeedingFrenzy");
                            actor_sprites=new Image[16];
                            actor_sprite_info=new int[16][];
                            actor_sprite_info[9]=new int[3];
                            actor_sprite_info[10]=new int[3];
                            counter=0;
                            loadImages(new String[]{"/title.png"});
                            state=1;
                            stopMusic();
                            playMusic(0);
                            counter=0;
                            level=0;
                            id_shop=0;
                            loadImage(9,0);
                            loadImage(10,0);
                            for(int i=0;i<actors.length;i++){
                                actors[i][0]=9+Math.abs(rd.nextInt()%2);
                                actors[i][1]=0;
                                actors[i][2]=0;
                                actors[i][3]=(Math.abs(rd.nextInt()%10)+10)*2;
                                actors[i][4]=Math.abs(rd.nextInt()%280);
                                actors[i][5]=Math.abs(rd.nextInt()%208);
                                if(Math.abs(rd.nextInt()%2)==0)
                                    actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                                else
                                    actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                                if(Math.abs(rd.nextInt()%2)==0)
                                    actors[i][7]=actor_speed[actors[i][0]]-Math.abs(actors[i][6])-2+rd.nextInt()%3;
                                else
                                    actors[i][7]=-actor_speed[actors[i][0]]+Math.abs(actors[i][6])+2+rd.nextInt()%3;
                            }
                        }
                        else {
                            // No: resume play. The state comes from the level, and the matching
                            // tune restarts.
                            if(level==3||level==6||level==9){
                                state=16;
                                playMusic(2);
                            }
                            else{
                                state=13;
                                playMusic(1);
                            }
                        }
                        keyDown=false;
                        break;
                    }
                    case -3:
                    case -4:
                    case KEY_NUM4:
                    case KEY_NUM6:
                    {
                        id_shop=(id_shop+1)%2;
                        keyDown=false;
                        break;
                    }
                }
                break;
            }
            case 10:
            {
                switch(lastKey){
                            case -7:
                            {    state=1;
                                id_shop=0;
                                break;
                            }
                            case -2:
                            case KEY_NUM8://8键
                            {
                                // Down scrolls the text up 5 pixels; the limit is 208 minus the
                                // text height minus one more row.
                                scroll_row-=5;
                                if(scroll_row<216-8-help.length*15-15)
                                    scroll_row=216-8-help.length*15-15;
                                break;
                            }
                            case -1:
                            case KEY_NUM2://2键
                            {
                                // Up scrolls back, never past the first row.
                                scroll_row+=5;
                                if(scroll_row>0)
                                    scroll_row=0;
                                break;
                            }
                        }
                break;
            }
            case 11:
            {
                // The drop-in starts only after 20 frames of the eaten screen.
                if(counter>20){
                    state=12;
                    actors[0][7]=0;
                    counter=0;
                    actors[0][5]=0;
                    actors[0][4]=onmap+(176-actor_sprite_info[actors[0][0]][1]>>1);
                }
                break;
            }
            case 13:
            case 16:
            {
                // Stunned: no movement and no pause key.
                if(status_seconds[6]>0)
                    break;
                // Step: the type's speed, halved when slow, doubled when fast, plus 2 with power
                // 0. Example: speed 6, slowed, with power 0 gives 3+2 = 5.
                int step=actor_speed[actors[0][0]];

                if(status_seconds[1]>0)
                    step=step>>1;
                if(status_seconds[2]>0)
                    step=step<<1;
                if(power[0])
                    step+=2;
                switch(lastKey){
                    // Left soft key opens the pause dialog. movePlayer still runs afterwards with
                    // that code, which matches no direction.
                    case -6:{
                        state_temp=state;
                        state=8;
                        stopMusic();
                        keyDown=false;
                        id_shop=0;
                        break;
                    }
                }
                movePlayer(lastKey,step);
                break;
            }
       }
    }

    /**
     * Every press records the key and arms keyDown for handleKey; menu navigation and selection in
     * states 1 to 3 happen here immediately, once per press.
     */
    public void keyPressed(int keyCode){
        lastKey=keyCode;
        keyDown=true;

        switch(state){
            case 1://选择界面
            {
                switch(lastKey){
                    case -6:
                    case KEY_NUM5:
                    case -5:
                {
                        // Main menu choice: 0 start menu, 1 options, 2 help from the top, 3 save
                        // and quit.
                        switch(id_shop){
                            case 0:{
                                state=2;
                                break;
                            }
                            case 1:{
                                state=3;
                                id_shop=0;
                                break;
                            }
                            case 2:{
                                state=10;
                                scroll_row=0;
                                break;
                            }
                            case 3:{
                                saveRecords("FeedingFrenzy");
                                stopMusic();
                                // quit stops run's loop, which then destroys the MIDlet.
                                quit=true;
                                state=-1;
                                break;
                            }
                        }
                        keyDown=false;
                        break;
                }
                    case -2://8键
                    case KEY_NUM8:{
                        // Wraps around the four rows; adding 3 mod 4 is one step up.
                        id_shop=(id_shop+1)%4;
                        break;
                    }
                    case -1://2键
                    case KEY_NUM2:{
                        id_shop=(id_shop+3)%4;
                        break;
                    }
                }
                break;
            }
            case 2:
            {
                switch(lastKey){
                    case -7:
                    {    state=1;
                        id_shop=0;
                        break;
                    }
                    case -6:
                    case -5:
                    case KEY_NUM5:
                {
                        switch(id_shop){
                            case 0:
                                // New game from level 0 with 5 lives; score and player fish carry
                                // over.
                                level=0;
                                life_level=5;
                                state=6;
                                stopMusic();
                                loadImages(new String[]{"/stageshow.png","/sword.png"});
                                counter=0;
                                break;
                            case 1:
                                // Continue: the save is reloaded for level, lives, score and fish,
                                // keeping the music choice made in this session.
                                pages=null;
                                boolean music=music_on;
                                loadRecords("FeedingFrenzy");
                                music_on=music;
                                level=state_saved;
                                loadImages(new String[]{"/stageshow.png","/sword.png"});
                                stopMusic();
                                state=6;
                                counter=0;
                                break;
                            case 2:
                                state=1;
                                id_shop=0;
                                break;
                        }
                        break;
                }
                    case -2://8键
                    case KEY_NUM8:
                    {
                        id_shop=(id_shop+1)%3;
                        break;
                    }
                    case -1://2键
                    case KEY_NUM2:
                    {
                        id_shop=(id_shop+2)%3;
                        break;
                    }
                }
                break;
            }


            case 3:
             {
                switch(lastKey){
                    case -7:
                    {    state=1;
                        id_shop=0;
                        break;
                    }
                    case -6:
                    case -5:
                    case KEY_NUM5://5键
                 {
                     switch(id_shop){
                         case 0:{
                                // Shop: the list starts at item 0 and loads its own three sheets.
                                state=5;
                                shop_status=0;
                                id_shop=0;
                                counter=0;
                                loadImages(new String[]{"/shopbase.png","/shop.png","/shopping.png"});
                                keyDown=false;
                                break;
                            }
                            case 1:{
                                // Music setting screen; the music is stopped here while music_on
                                // can still be true.
                                state=4;
                                stopMusic();
                                break;
                            }
                            case 2:{
                                state=1;
                                id_shop=0;
                                break;
                            }
                        }
                        break;
                }

                    case -2://8键
                    case KEY_NUM8:
                    {
                        id_shop=(id_shop+1)%3;
                        break;
                    }
                    case -1://2键
                    case KEY_NUM2:
                    {
                        id_shop=(id_shop+2)%3;
                        break;
                    }
                }
                keyDown=false;
                break;
            }
        }
    }

    /**
     * Release clears the key. lastKey 0 no longer equals the recorded glide direction, so
     * applyInertia starts easing the player to a stop.
     */
    public void keyReleased(int keyCode) {
        lastKey = 0;
        keyDown = false;
    }

    /**
     * Counts each active status down once per wall-clock second and draws its icon and its
     * remaining seconds on alternate frames, one 11-pixel row per active status. When status 3
     * expires, its +2 rank boost is removed.
     */
    public void drawStatusIcons(Graphics g){//状态图标及倒计时
        int row=0;
        for(int i=0;i<status_seconds.length;i++){
            if(status_seconds[i]>0){
                if(System.currentTimeMillis()-status_second_start[i]>=1000){
                    status_seconds[i]--;
                    status_second_start[i]=System.currentTimeMillis();
                    if(i==3&&status_seconds[i]<=0)
                        actor_sprite_info[actors[0][0]][0]-=2;
                }
                if(tick%2==0)
                    drawSprite(g,pages_static[5],160,30+row*11,i*10,0,10,10,false);
                else
                    drawDigits(g,163,32+row*11,status_seconds[i],0);
                row++;
            }
        }
    }

    /**
     * Boss HUD: level numbers, score and lives, then the player's bar in red and the boss's in
     * yellow, 64 pixels for 300. During the fight it also drains both bars by one per frame and
     * banks rising popups as drawStageHud does.
     */
    public void drawBossHud(Graphics g){
        g.setClip(0,0,176,216-8);
        g.clipRect(0,0,176,216-8);
        drawSprite(g,pages_static[2],4,3,0,0,168,23,false);//hud底图

        drawNumber(g,14,11,stage[level],1);
        drawNumber(g,26,11,bk_level[level],1);

        drawNumber(g,100,11,score,0);
        drawNumber(g,149,11,life_level,1);

        g.setClip(0,0,176,216-8);
        g.clipRect(0,0,176,216-8);
        g.setColor(0xff0000);
        g.drawRect(6,199,64,6);
        // Example: health 150 fills 150*64/300 = 32 pixels.
        g.fillRect(6,200,health*64/300,6);
        g.setColor(0xffff00);
        g.drawRect(6,190,64,6);
        g.fillRect(6,191,food*64/300,6);

        drawDigits(g,73,199,health,0);
        drawDigits(g,73,190,food,0);

        // Only the fight itself drains the bars; the drop-in and end screens draw them unchanged.
        if(state==16){
            health--;
            food--;
        }

        if(health<0)
            health=0;
        if(food<0)
            food=0;

        for(int i=0;i<score_popups.length;i++){
            if(score_popups[i][0]!=-1){
                drawDigits(g,score_popups[i][1]-onmap,score_popups[i][2]-onmap_y,score_popups[i][0],0);
                score_popups[i][2]-=score_popups[i][3];
                score_popups[i][3]++;
                if(score_popups[i][2]-onmap_y<=0){
                    // At the top, the popup's value is banked, doubled for the double-score status
                    // and again for power 1: 30 with both becomes 120.
                    int ret=score_popups[i][0];
                    if(status_seconds[5]>0)
                        ret=ret<<1;
                    if(power[1])
                        ret=ret<<1;
                    score+=ret;
                    score_popups[i][0]=-1;
                }
            }
        }
   }

    /**
     * Growth bar of three 22-pixel segments, one per stage, each filled in proportion to progress
     * between its thresholds. Example with 40/80/120 and health 60: the first segment is full and
     * the second gets (60-40)*22/40 = 11 pixels.
     */
    public void drawStageHud(Graphics g){//普通关卡hud及成长条
        g.setClip(0,0,176,216-8);
        g.clipRect(0,0,176,216-8);
        drawSprite(g,pages_static[2],4,3,0,0,168,23,false);//hud底图

        drawNumber(g,14,11,stage[level],1);
        drawNumber(g,26,11,bk_level[level],1);

        drawNumber(g,100,11,score,0);
        drawNumber(g,149,11,life_level,1);

        g.setClip(0,0,176,216-8);
        g.clipRect(0,0,176,216-8);
        g.setColor(0);
        g.drawRect(6,198,66,6);
        g.setColor(0xf8b0f8);
        if(health<stage_score[level][0])
            g.fillRect(7,199,health*22/stage_score[level][0],5);
        else{
            g.fillRect(7,199,22,5);
            g.setColor(0xdf72a4);
            if(health<stage_score[level][1])
                g.fillRect(28,199,(health-stage_score[level][0])*22/(stage_score[level][1]-stage_score[level][0]),5);
            else{
                g.fillRect(28,199,22,5);
                g.setColor(0xf80840);
                if(health<stage_score[level][2])
                    g.fillRect(50,199,(health-stage_score[level][1])*22/(stage_score[level][2]-stage_score[level][1]),5);
                else
                    g.fillRect(50,199,22,5);
            }
        }
        g.setColor(0);
        g.drawLine(28,198,28,204);
        g.drawLine(50,198,50,204);

        // The combo badge rises one pixel per frame for five frames after each combo meal, clipped
        // to its 17-pixel box.
        if(comboCounts[0]!=0&&comboCounts[1]<5){//连击提示
            g.setClip(7,26-comboCounts[1],17,17);
            g.clipRect(7,26-comboCounts[1],17,17);
            g.drawImage(pages_static[3],7,26-comboCounts[1],0);
            drawDigits(g,13,31-comboCounts[1],comboCounts[0],0);
            comboCounts[1]++;
        }

        // Popups rise with a speed that grows by one per frame from 6: from 100 pixels down they
        // reach the top in 10 frames (6, 13, 21, ... 105).
        for(int i=0;i<score_popups.length;i++){
            if(score_popups[i][0]!=-1){
                drawDigits(g,score_popups[i][1]-onmap,score_popups[i][2]-onmap_y,score_popups[i][0],0);
                score_popups[i][2]-=score_popups[i][3];
                score_popups[i][3]++;
                if(score_popups[i][2]-onmap_y<=0){
                    int ret=score_popups[i][0];
                    if(status_seconds[5]>0)
                        ret=ret<<1;
                    if(power[1])
                        ret=ret<<1;
                    score+=ret;
                    score_popups[i][0]=-1;
                }
            }
        }
    }

    /**
     * Background strip tiled every 56 pixels from -(onmap%56), so it scrolls with the camera:
     * onmap 60 starts it at -4. The level layout's decorations are drawn on top, each cut from
     * tile_rects.
     */
    public void drawDesktop(Graphics g){
        g.setClip(0,0,176,216-8);
        g.clipRect(0,0,176,216-8);
        for(int j=-(onmap%56);j<176;j+=56)
            g.drawImage(pages_static[0],j,-onmap_y,0);

        for(int j=0;j<map_tiles[bk_index[level]].length;j++){
            // Both coordinates at or below 0 mark a mirrored copy at the negated position:
            // {1,-213,-166} draws tile 1 flipped at (213,166).
            if(map_tiles[bk_index[level]][j][1]<=0&&map_tiles[bk_index[level]][j][2]<=0)
              drawSprite(g,pages_static[1],-map_tiles[bk_index[level]][j][1]-onmap,-onmap_y-map_tiles[bk_index[level]][j][2],tile_rects[map_tiles[bk_index[level]][j][0]][0],tile_rects[map_tiles[bk_index[level]][j][0]][1],tile_rects[map_tiles[bk_index[level]][j][0]][2],tile_rects[map_tiles[bk_index[level]][j][0]][3],true);
            else
              drawSprite(g,pages_static[1],map_tiles[bk_index[level]][j][1]-onmap,map_tiles[bk_index[level]][j][2]-onmap_y,tile_rects[map_tiles[bk_index[level]][j][0]][0],tile_rects[map_tiles[bk_index[level]][j][0]][1],tile_rects[map_tiles[bk_index[level]][j][0]][2],tile_rects[map_tiles[bk_index[level]][j][0]][3],false);
        }
        g.setClip(0,0,176,216-8);
        g.clipRect(0,0,176,216-8);
    }

    /**
     * Large 7x10 digits: align 0 ends at x, 1 starts at x, 2 centres around x. The number must not
     * be negative, since each character is parsed as a digit.
     */
    public void drawNumber(Graphics g,int x,int y,int number,int align){
        String strNmb=Integer.toString(number);
        if(align==0)//右对齐
        for(int i=0;i<strNmb.length();i++){
            String digit=strNmb.substring(i,i+1);
            // Right-align example: 345 at x 100 puts its digits at 79, 86 and 93.
            drawSprite(g,pages_static[6],x-(strNmb.length()-i)*7,y,Integer.parseInt(digit)*7,39,7,10,false);
        }
        else if(align==1)//左对齐
        for(int i=0;i<strNmb.length();i++){
            String digit=strNmb.substring(i,i+1);
            drawSprite(g,pages_static[6],x+i*7,y,Integer.parseInt(digit)*7,39,7,10,false);
        }
        else if(align==2)//中对齐
        for(int i=0;i<strNmb.length();i++){
            String digit=strNmb.substring(i,i+1);
            drawSprite(g,pages_static[6],x-strNmb.length()/2*7+i*7,y,Integer.parseInt(digit)*7,39,7,10,false);
        }
    }

    /**
     * Draws one 5x7 digit, cut from the HUD sheet at column index*5.
     */
    public void drawSmallDigit(Graphics g,int x,int y,int index){
        drawSprite(g,pages_static[2],x,y,index*5,23,5,7,false);
    }

    /**
     * Small digits. Unlike drawNumber, align 0 starts at x and any other value ends at x.
     */
    public void drawDigits(Graphics g,int x,int y,int number,int align){
        String strNmb=Integer.toString(number);
        if(align==0){
            for(int i=0;i<strNmb.length();i++){
                drawSmallDigit(g,x+i*5,y,Integer.parseInt(strNmb.substring(i,i+1)));
            }
        }
        else{
            for(int i=0;i<strNmb.length();i++){
                String digit=strNmb.substring(i,i+1);
                drawSmallDigit(g,x-(strNmb.length()-i)*5,y,Integer.parseInt(digit));
            }
        }
    }

    /**
     * Per-frame spawner driven by tick. The growth stage (always 0 in boss levels) selects the
     * fish spawn row and gates pickups.
     */
    public void spawn(){//刷新角色鱼
        int level_sub=0;
        if(level==3||level==6||level==9){
            level_sub=0;
        }
        else{
            if(health<stage_score[level][0])
                level_sub=0;
                else if(health<stage_score[level][1])
                    level_sub=1;
            else level_sub=2;
        }
            // Example level 0 with {1,2,100}: stages 0 and 1 get a pickup every 200 frames, and
            // stage 2 gets none.
            if(item_spawns[level][0][0]>=level_sub&&item_spawns[level][0][1]>=level_sub&&tick%(item_spawns[level][0][2]*2)==0)
                spawnEffect(item_spawns[level][1][Math.abs(rd.nextInt()%2)]-11,1);

            for(int j=0;j<fish_spawns[level][level_sub].length;j++){
                byte temp=fish_spawns[level][level_sub][j][0];
                // The player's own fish type is spawned as type 0 instead, matching the sprite
                // swap in startLevel.
                if(temp==playertype)
                    temp=0;
                // Example {9,2,5,20}: every 40 frames, 2 plus a random 0 to 2 fish of type 9
                // appear, so 2 to 4.
                if(tick%(fish_spawns[level][level_sub][j][3]*2)==0)
                    if(fish_spawns[level][level_sub][j][1]==fish_spawns[level][level_sub][j][2])
                        spawnActors(temp,
                                    fish_spawns[level][level_sub][j][1]);
                    else
                        spawnActors(temp,
                                    fish_spawns[level][level_sub][j][1]+Math.abs(rd.nextInt()%(fish_spawns[level][level_sub][j][2]-fish_spawns[level][level_sub][j][1])));
             }
    }

    /**
     * Moves, draws and collects pickups. Each type has its own motion. Touching the player's inner
     * three-quarter box applies one of two outcomes, chosen by the sign of a random int, then
     * frees the slot.
     */
    public void updateEffects(Graphics g){//技能显示及特效
            for(int i=0;i<effect.length;i++){
                if(effect[i][0]!=-1){
                    if(effect[i][0]==0){
                        // Type 0 rises 2 pixels per frame from the bottom and gives auto-eating or
                        // 8 seconds of swapped directions.
                        if(rectsOverlap(effect[i][3],effect[i][4],16,33,actors[0][4]+actor_sprite_info[actors[0][0]][1]/8,actors[0][5]+actor_sprite_info[actors[0][0]][2]/8,actor_sprite_info[actors[0][0]][1]*3/4,actor_sprite_info[actors[0][0]][2]*3/4)){
                            if(rd.nextInt()<0){
                                // With the no-eating status active, the auto-eat outcome is
                                // skipped and the pickup stays in place.
                                if(status_seconds[4]>0)
                                    continue;
                                // Enters auto-eating, saving position and growth to restore and
                                // compare later.
                                state=19;
                                old_player_x=actors[0][4];
                                old_player_y=actors[0][5];
                                old_health=health;
                                actors[0][3]=5;
                            }
                            else{
                                status_seconds[7]=8;
                                status_second_start[7]=System.currentTimeMillis();
                            }
                            effect[i][0]=-1;
                            continue;
                        }
                        // Removed once it reaches the top of the world.
                        effect[i][4]-=2;
                        if(effect[i][4]<=0)
                            effect[i][0]=-1;

                        drawSprite(g,actor_sprites[11],effect[i][3]-onmap,effect[i][4]-onmap_y,0,effect[i][5]%2*33,16,33,false);
                        effect[i][5]++;
                    }

                    else if(effect[i][0]==1){
                        // Type 1 walks along the bottom: 20 frames moving 2 pixels per frame, then
                        // a few frames in phase 1 when it is neither moved nor drawn. It gives 10
                        // seconds of +2 rank or 8 seconds of slow movement.
                        if(rectsOverlap(effect[i][3],effect[i][4],25,21,actors[0][4]+actor_sprite_info[actors[0][0]][1]/8,actors[0][5]+actor_sprite_info[actors[0][0]][2]/8,actor_sprite_info[actors[0][0]][1]*3/4,actor_sprite_info[actors[0][0]][2]*3/4)){
                            if(rd.nextInt()<0)
                            {
                                // The +2 boost is added only when the upgrade is not already
                                // running, so a second pickup just restarts the timer.
                                if(status_seconds[3]<=0)
                                    actor_sprite_info[actors[0][0]][0]+=2;
                                status_seconds[3]=10;
                                status_second_start[3]=System.currentTimeMillis();
                            }
                            else{
                                status_seconds[1]=8;
                                status_second_start[1]=System.currentTimeMillis();
                            }
                            effect[i][0]=-1;
                            continue;
                        }

                        if(effect[i][1]==0){
                            if(effect[i][5]>0)
                            {
                                if(effect[i][2]==0)
                                {
                                    effect[i][3]+=2;
                                    drawSprite(g,actor_sprites[12],effect[i][3]-onmap,effect[i][4]-onmap_y,0,effect[i][5]%2*21,25,21,true);
                                }
                                else{
                                    effect[i][3]-=2;
                                    drawSprite(g,actor_sprites[12],effect[i][3]-onmap,effect[i][4]-onmap_y,0,effect[i][5]%2*21,25,21,false);
                                }
                                if(effect[i][3]<0||effect[i][3]>280)
                                    effect[i][0]=-1;
                            }
                            else{
                                effect[i][1]=1;
                                effect[i][5]=5;
                            }
                        }
                        else
                        {
                            if(effect[i][5]<=0){
                                effect[i][1]=0;
                                effect[i][5]=20;
                            }
                        }
                        effect[i][5]--;
                    }

                    else if(effect[i][0]==2){
                        // Type 2 stays still for 30 frames and gives 15 seconds of double score or
                        // 5 seconds stunned.
                        if(rectsOverlap(effect[i][3],effect[i][4],19,20,actors[0][4]+actor_sprite_info[actors[0][0]][1]/8,actors[0][5]+actor_sprite_info[actors[0][0]][2]/8,actor_sprite_info[actors[0][0]][1]*3/4,actor_sprite_info[actors[0][0]][2]*3/4)){
                            if(rd.nextInt()<0){
                                    status_seconds[5]=15;
                                    status_second_start[5]=System.currentTimeMillis();
                            }
                            else{
                                status_seconds[6]=5;
                                status_second_start[6]=System.currentTimeMillis();
                            }
                            effect[i][0]=-1;
                            continue;
                        }

                        effect[i][5]--;
                        if(effect[i][5]<=0)
                            effect[i][0]=-1;

                        drawSprite(g,actor_sprites[13],effect[i][3]-onmap,effect[i][4]-onmap_y,0,effect[i][5]%2*20,19,20,false);
                    }

                    else if(effect[i][0]==3){
                        // Type 3 crosses the world at 2 pixels per frame, bobbing in 8-frame
                        // swings (the first is 4), and gives 5 seconds without eating or 10
                        // seconds of speed.
                        if(rectsOverlap(effect[i][3],effect[i][4],13,28,actors[0][4]+actor_sprite_info[actors[0][0]][1]/8,actors[0][5]+actor_sprite_info[actors[0][0]][2]/8,actor_sprite_info[actors[0][0]][1]*3/4,actor_sprite_info[actors[0][0]][2]*3/4)){
                            if(rd.nextInt()<0){
                                status_seconds[4]=5;
                                status_second_start[4]=System.currentTimeMillis();
                            }
                            else{
                                status_seconds[2]=10;
                                status_second_start[2]=System.currentTimeMillis();
                            }
                            effect[i][0]=-1;
                            continue;
                        }

                        if(effect[i][2]==0){
                            effect[i][3]+=2;
                            drawSprite(g,actor_sprites[14],effect[i][3]-onmap,effect[i][4]-onmap_y,0,effect[i][5]%2*28,13,28,true);
                        }
                        else{
                            effect[i][3]-=2;
                            drawSprite(g,actor_sprites[14],effect[i][3]-onmap,effect[i][4]-onmap_y,0,effect[i][5]%2*28,13,28,false);
                        }
                        if(effect[i][3]<0||effect[i][3]>280)
                                    effect[i][0]=-1;

                         effect[i][5]--;

                        if(effect[i][1]==0){
                            effect[i][4]--;
                            if(effect[i][5]<=0)
                            {
                                effect[i][5]=8;
                                effect[i][1]=1;
                            }
                        }
                        else{
                            effect[i][4]++;
                            if(effect[i][5]<=0)
                            {
                                effect[i][5]=8;
                                effect[i][1]=0;
                            }
                        }
                    }

                    else if(effect[i][0]==4){
                        // Type 4 crosses along the bottom and gives 5 seconds of protection or an
                        // immediate level-up.
                        if(rectsOverlap(effect[i][3],effect[i][4],18,15,actors[0][4]+actor_sprite_info[actors[0][0]][1]/8,actors[0][5]+actor_sprite_info[actors[0][0]][2]/8,actor_sprite_info[actors[0][0]][1]*3/4,actor_sprite_info[actors[0][0]][2]*3/4)){
                            if(rd.nextInt()<0){
                                status_seconds[0]=5;
                                status_second_start[0]=System.currentTimeMillis();
                            }
                            else{
                                // Level-up through the level-up screen without changing growth.
                                state=14;
                                counter=0;
                            }
                            effect[i][0]=-1;
                            continue;
                        }
                        if(effect[i][2]==0){
                            effect[i][3]+=2;
                            drawSprite(g,actor_sprites[15],effect[i][3]-onmap,effect[i][4]-onmap_y,0,effect[i][5]%2*15,18,15,false);
                        }
                        else{
                            effect[i][3]-=2;
                            drawSprite(g,actor_sprites[15],effect[i][3]-onmap,effect[i][4]-onmap_y,0,effect[i][5]%2*15,18,15,false);
                        }

                        effect[i][5]++;

                        if(effect[i][3]<0||effect[i][3]>280)
                            effect[i][0]=-1;
                    }
                }
            }
    }

    /**
     * Fills up to times free effect slots with the given type, each at its type's start: random x
     * at the bottom for types 0 and 2, a randomly chosen side edge for 1, 3 and 4. Nothing happens
     * when no slot is free.
     */
    public void spawnEffect(int type,int times){
        int i=0;
        for(int j=0;j<effect.length;j++){
            if(effect[j][0]==-1){
                effect[j][0]=type;
                if(type==0){
                    effect[j][3]=Math.abs(rd.nextInt()%280);
                    effect[j][4]=208;
                }
                else if(type==1){
                    if(rd.nextInt()<0){
                        effect[j][3]=0;
                        effect[j][4]=187;
                        effect[j][2]=0;
                        }
                    else{
                        effect[j][3]=280;
                        effect[j][4]=187;
                        effect[j][2]=1;
                        }
                    effect[j][1]=0;
                    effect[j][5]=20;
                }
                else if(type==2){
                        effect[j][3]=Math.abs(rd.nextInt()%280);
                        effect[j][4]=188;
                        effect[j][5]=30;
                }
                else if(type==3){
                    if(rd.nextInt()<0){
                        effect[j][3]=0;
                        // Math.abs(rand%208-32) gives a start height between 0 and 239.
                        effect[j][4]=Math.abs(rd.nextInt()%208-32);
                        effect[j][2]=0;
                        }
                    else{
                        effect[j][3]=280;
                        effect[j][4]=Math.abs(rd.nextInt()%208-32);
                        effect[j][2]=1;
                        }
                    effect[j][1]=0;
                    effect[j][5]=4;
                }
                else if(type==4){
                    if(rd.nextInt()<0){
                        effect[j][3]=0;
                        effect[j][4]=193;
                        effect[j][2]=0;
                        }
                    else{
                        effect[j][3]=280;
                        effect[j][4]=193;
                        effect[j][2]=1;
                        }
                }
                if(++i>=times)
                    break;
            }
        }
    }

    /**
     * Places up to num new fish of type name in free slots from 1 upward. Each enters at a random
     * side edge facing inward, with velocities built like the menu background's. Nothing happens
     * when no slot is free.
     */
    public void spawnActors(int name,int num){
        int j=0;
        for(int i=1;i<actors.length;i++){
            if(actors[i][0]==-1){
                actors[i][0]=name;
                actors[i][1]=0;
                actors[i][2]=0;
                actors[i][3]=(Math.abs(rd.nextInt()%10)+10)*2;
                // Rank 7 waits 25 frames before dashing, the time during which drawActors shows
                // its warning arrow.
                if(actor_sprite_info[name][0]==7){
                   actors[i][3]=25;  //枪鱼出现间隔长
                }

                if(Math.abs(rd.nextInt()%2)==0)
                {
                    // Entering from the right starts at world x 280 swimming left; from the left
                    // it starts one frame width outside and swims right.
                    actors[i][4]=280;
                    actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[name]);
                }
                else
                {
                    actors[i][4]=-actor_sprite_info[actors[i][0]][1];
                    actors[i][6]=Math.abs(rd.nextInt()%actor_speed[name]);
                }
                if(Math.abs(rd.nextInt()%2)==0)
                    actors[i][7]=actor_speed[name]-Math.abs(actors[i][6])-2+rd.nextInt()%3;
                else
                    actors[i][7]=-actor_speed[name]+Math.abs(actors[i][6])+2+rd.nextInt()%3;
                // Random y that keeps the whole frame inside the 208-pixel area.
                actors[i][5]=Math.abs(rd.nextInt()%(208-actor_sprite_info[name][2]));
                if(++j>=num)
                    break;
            }
        }
    }

    /**
     * Loads the level's sprites with the chosen fish in the starting fish's place, clears every
     * pool, and starts the drop-in with fresh growth and music.
     */
    public void startLevel(){
        pages=null;
        // Backup so the swap below can be undone after loading.
        byte[] ret=new byte[level_fish[level].length];
        for(int i=0;i<ret.length;i++)
        ret[i]=level_fish[level][i];
        // Swaps type 0 and playertype in the type positions. The player's sheet is then loaded at
        // the starting fish's rank, and type 0's sheet at the rank playertype had.
        if(level_fish[level][0]!=playertype){//角色替换
            for(int i=0;i<level_fish[level].length;i+=2){
                if(level_fish[level][i]==0)
                    level_fish[level][i]=playertype;
                else if(level_fish[level][i]==playertype)
                    level_fish[level][i]=0;
            }
        }
        for(int i=0;i<level_fish[level].length;i++)
            System.out.print(level_fish[level][i]+"  ");
        loadStageImages();
        for(int i=0;i<ret.length;i++)//恢复角色替换
        level_fish[level][i]=ret[i];

        // The camera starts at 52, the middle of its 0 to 104 range.
        onmap=52;//起始位置
        onmap_y=0;
        actors[0][0]=playertype;
        // The player starts centred horizontally in the view, at the top.
        actors[0][4]=onmap+(176-actor_sprite_info[actors[0][0]][1]>>1);
        actors[0][5]=0;

        // Every slot except the player is freed, and bubbles, popups, pickups and statuses are
        // cleared.
        for(int i=1;i<actors.length;i++)
            actors[i][0]=-1;
        for(int i=0;i<bubbles.length;i++)
            bubbles[i][0]=-1;
        for(int i=0;i<score_popups.length;i++)
            score_popups[i][0]=-1;
        for(int i=0;i<effect.length;i++)
            effect[i][0]=-1;
        for(int i=0;i<status_seconds.length;i++)
            status_seconds[i]=0;

        health=0;
        tick=0;
        state=12;
        stopMusic();
        if(level==3||level==6||level==9)
            playMusic(2);
        else
            playMusic(1);
    }

    /**
     * Boss AI: keeps a target fish, chosen when the previous target is gone, moves toward it, and
     * then resolves bites between player and boss.
     */
    public void chase(){//npc ai
        if(boss_target==-1||actors[boss_target][0]==-1){
            boss_target=2;
            int i;
            // Takes the first live slot from 2, then any later slot with a higher rank. With no
            // live fish, boss_target stays 2 and the boss does not move.
            for(i=2;i<actors.length;i++)
                if(actors[i][0]!=-1){
                    boss_target=(byte)i;
                    break;
                }
            for(;i<actors.length;i++){
                if(actors[i][0]!=-1)
                    if(actor_sprite_info[actors[i][0]][0]>actor_sprite_info[actors[boss_target][0]][0])
                        boss_target=(byte)i;
                }
        }

        if(actors[boss_target][0]!=-1){
            int dx=Math.abs(actors[boss_target][4]-actors[1][4]);
            int dy=Math.abs(actors[boss_target][5]-actors[1][5]);
            if(dx+dy!=0){
                // The boss's speed is split by each axis's share of the Manhattan distance: a
                // target 30 right and 10 down with speed 6 gives vx 30*6/40 = 4 and vy 10*6/40 =
                // 1.
                actors[1][6]=(actors[boss_target][4]-actors[1][4])*actor_speed[actors[1][0]]/(dx+dy);
                actors[1][7]=(actors[boss_target][5]-actors[1][5])*actor_speed[actors[1][0]]/(dx+dy);
            }
            actors[1][4]+=actors[1][6];
            actors[1][5]+=actors[1][7];
        }

        // The player's mouth box (the front third, the middle third in height) over the boss's
        // inner three-quarter box costs the boss 4 food. The biting flag blocks a repeat until the
        // bite animation ends.
        if(actors[0][2]!=1)
            if(((actors[0][6]<=0&&rectsOverlap(actors[0][4],actors[0][5]+actor_sprite_info[actors[0][0]][2]/3,actor_sprite_info[actors[0][0]][1]/3,actor_sprite_info[actors[0][0]][2]/3,actors[1][4]+actor_sprite_info[actors[1][0]][1]/8,actors[1][5]+actor_sprite_info[actors[1][0]][2]/8,actor_sprite_info[actors[1][0]][1]*3/4,actor_sprite_info[actors[1][0]][2]*3/4)))//left
               ||(actors[0][6]>0&&rectsOverlap(actors[0][4]+actor_sprite_info[actors[0][0]][1]*2/3,actors[0][5]+actor_sprite_info[actors[0][0]][2]/3,actor_sprite_info[actors[0][0]][1]/3,actor_sprite_info[actors[0][0]][2]/3,actors[1][4]+actor_sprite_info[actors[1][0]][1]/8,actors[1][5]+actor_sprite_info[actors[1][0]][2]/8,actor_sprite_info[actors[1][0]][1]*3/4,actor_sprite_info[actors[1][0]][2]*3/4))) //right
            {
                food-=4;
                if(food<0)
                    food=0;
                actors[0][2]=1;
                actors[0][1]=2;
            }

        // The same test the other way round costs the player 4 health.
        if(actors[1][2]!=1)
            if(((actors[1][6]<=0&&rectsOverlap(actors[1][4],actors[1][5]+actor_sprite_info[actors[1][0]][2]/3,actor_sprite_info[actors[1][0]][1]/3,actor_sprite_info[actors[1][0]][2]/3,actors[0][4]+actor_sprite_info[actors[0][0]][1]/8,actors[0][5]+actor_sprite_info[actors[0][0]][2]/8,actor_sprite_info[actors[0][0]][1]*3/4,actor_sprite_info[actors[0][0]][2]*3/4)))//left
               ||(actors[1][6]>0&&rectsOverlap(actors[1][4]+actor_sprite_info[actors[1][0]][1]*2/3,actors[1][5]+actor_sprite_info[actors[1][0]][2]/3,actor_sprite_info[actors[1][0]][1]/3,actor_sprite_info[actors[1][0]][2]/3,actors[0][4]+actor_sprite_info[actors[0][0]][1]/8,actors[0][5]+actor_sprite_info[actors[0][0]][2]/8,actor_sprite_info[actors[0][0]][1]*3/4,actor_sprite_info[actors[0][0]][2]*3/4))) //right
            {
                health-=4;
                if(health<0)
                    health=0;
                actors[1][2]=1;
                actors[1][1]=2;
            }
    }

    /**
     * Moves every fish except the player (and, in boss levels, slot 1) according to its rank,
     * removes fish that leave the world, then tests each pair once, higher slot i against lower j,
     * for eating.
     */
    public void updateActors(){
        for(int i=actors.length-1;i>=0;i--){
            if(actors[i][0]==-1||(level==3||level==6||level==9)&&i==1)
                continue;
            if(i!=0){
                // Ranks 0, 2, 4 and 6 wander with pauses. When their timer expires they pause with
                // a chance of 10%, 25%, 50% or 75% respectively; otherwise they pick new
                // velocities for 10, 20, 20 or 40 frames.
                switch(actor_sprite_info[actors[i][0]][0]){//鱼的积分等级
                    case 0:
                        switch(actors[i][2]){
                            case 0:{
                                actors[i][4]+=actors[i][6];
                                actors[i][5]+=actors[i][7];

                                actors[i][3]--;
                                // Pause for one frame, or pick new random velocities for 10
                                // frames.
                                if(actors[i][3]<0){
                                    if(Math.abs(rd.nextInt()%100)<10){
                                        actors[i][2]=2;
                                        actors[i][3]=1;
                                    }
                                    else{
                                        actors[i][2]=0;
                                        if(Math.abs(rd.nextInt()%2)==0)
                                            actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                                        else
                                            actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                                        if(Math.abs(rd.nextInt()%2)==0)
                                            actors[i][7]=actor_speed[actors[i][0]]-Math.abs(actors[i][6])-2+rd.nextInt()%3;
                                        else
                                            actors[i][7]=-actor_speed[actors[i][0]]+Math.abs(actors[i][6])+2+rd.nextInt()%3;
                                        actors[i][3]=10;
                                        }
                                    }

                                if(actors[i][5]<0)
                                    actors[i][5]=0;
                                if(actors[i][5]>=208-actor_sprite_info[actors[i][0]][2])
                                    actors[i][5]=208-actor_sprite_info[actors[i][0]][2];
                                // Removed once it is more than a frame width outside the 280-pixel
                                // world.
                                if(actors[i][4]<-actor_sprite_info[actors[i][0]][1]||actors[i][4]>280+actor_sprite_info[actors[i][0]][1])
                                    actors[i][0]=-1;
                                break;
                            }
                            // Paused fish stay still until the timer passes 0, then resume with
                            // fresh velocities.
                            case 2:{
                                actors[i][3]--;
                                if(actors[i][3]<0){
                                    actors[i][2]=0;
                                    if(Math.abs(rd.nextInt()%2)==0)
                                        actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                                    else
                                        actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                                    if(Math.abs(rd.nextInt()%2)==0)
                                        actors[i][7]=actor_speed[actors[i][0]]-Math.abs(actors[i][6])-2+rd.nextInt()%3;
                                    else
                                        actors[i][7]=-actor_speed[actors[i][0]]+Math.abs(actors[i][6])+2+rd.nextInt()%3;
                                    actors[i][3]=10;
                                    }
                                break;
                            }
                        }
                        break;
                    case 1:
                    case 3:
                    case 5:
                        // Odd ranks 1, 3 and 5 belong only to the player, which this switch never
                        // handles.
                        System.out.println("\u7b49\u7ea7\u9519\u8bef");
                        break;
                    case 2:
                        switch(actors[i][2]){
                            case 0:{
                                actors[i][4]+=actors[i][6];
                                actors[i][5]+=actors[i][7];

                                actors[i][3]--;
                                if(actors[i][3]<0){
                                    if(Math.abs(rd.nextInt()%100)<25){
                                        actors[i][2]=2;
                                        actors[i][3]=1;
                                    }
                                    else{
                                        actors[i][2]=0;
                                        if(Math.abs(rd.nextInt()%2)==0)
                                            actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                                        else
                                            actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                                        if(Math.abs(rd.nextInt()%2)==0)
                                            actors[i][7]=actor_speed[actors[i][0]]-Math.abs(actors[i][6])-2+rd.nextInt()%3;
                                        else
                                            actors[i][7]=-actor_speed[actors[i][0]]+Math.abs(actors[i][6])+2+rd.nextInt()%3;
                                        actors[i][3]=20;
                                    }
                                }

                                if(actors[i][5]<=0)
                                    actors[i][5]=0;
                                if(actors[i][5]>=208-actor_sprite_info[actors[i][0]][2])
                                    actors[i][5]=208-actor_sprite_info[actors[i][0]][2];
                                if(actors[i][4]<-actor_sprite_info[actors[i][0]][1]||actors[i][4]>280+actor_sprite_info[actors[i][0]][1])
                                    actors[i][0]=-1;
                                break;
                            }
                            case 2:{
                                actors[i][3]--;
                                if(actors[i][3]<0){
                                    actors[i][2]=0;
                                    if(Math.abs(rd.nextInt()%2)==0)
                                        actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                                    else
                                        actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                                    if(Math.abs(rd.nextInt()%2)==0)
                                        actors[i][7]=actor_speed[actors[i][0]]-Math.abs(actors[i][6])-2+rd.nextInt()%3;
                                    else
                                        actors[i][7]=-actor_speed[actors[i][0]]+Math.abs(actors[i][6])+2+rd.nextInt()%3;
                                    actors[i][3]=20;
                                }
                                break;
                            }
                        }
                        break;
                    case 4:
                        switch(actors[i][2]){
                            case 0:{
                                actors[i][4]+=actors[i][6];
                                actors[i][5]+=actors[i][7];

                                actors[i][3]--;
                                if(actors[i][3]<0){
                                    if(Math.abs(rd.nextInt()%100)<50){
                                        actors[i][2]=2;
                                        actors[i][3]=Math.abs(rd.nextInt()%2)+1;
                                    }
                                    else{
                                        actors[i][2]=0;
                                        if(Math.abs(rd.nextInt()%2)==0)
                                            actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                                        else
                                            actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                                        if(Math.abs(rd.nextInt()%2)==0)
                                            actors[i][7]=actor_speed[actors[i][0]]-Math.abs(actors[i][6])-2+rd.nextInt()%3;
                                        else
                                            actors[i][7]=-actor_speed[actors[i][0]]+Math.abs(actors[i][6])+2+rd.nextInt()%3;
                                        actors[i][3]=20;
                                    }
                                }

                                if(actors[i][5]<=0)
                                    actors[i][5]=0;
                                if(actors[i][5]>=208-actor_sprite_info[actors[i][0]][2])
                                    actors[i][5]=208-actor_sprite_info[actors[i][0]][2];
                                if(actors[i][4]<-actor_sprite_info[actors[i][0]][1]||actors[i][4]>280+actor_sprite_info[actors[i][0]][1])
                                    actors[i][0]=-1;
                                break;
                            }
                            case 2:{
                                actors[i][3]--;
                                if(actors[i][3]<0){
                                    actors[i][2]=0;
                                    if(Math.abs(rd.nextInt()%2)==0)
                                        actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                                    else
                                        actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                                    if(Math.abs(rd.nextInt()%2)==0)
                                        actors[i][7]=actor_speed[actors[i][0]]-Math.abs(actors[i][6])-2+rd.nextInt()%3;
                                    else
                                        actors[i][7]=-actor_speed[actors[i][0]]+Math.abs(actors[i][6])+2+rd.nextInt()%3;
                                    actors[i][3]=20;
                                    }
                                break;
                            }
                        }
                        break;
                    case 6:
                        switch(actors[i][2]){
                            case 0:{
                                actors[i][4]+=actors[i][6];
                                actors[i][5]+=actors[i][7];

                                actors[i][3]--;
                                if(actors[i][3]<0){
                                    if(Math.abs(rd.nextInt()%100)<75){
                                        actors[i][2]=2;
                                        actors[i][3]=Math.abs(rd.nextInt()%3)+1;
                                    }
                                    else{
                                        actors[i][2]=0;
                                        if(Math.abs(rd.nextInt()%2)==0)
                                            actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                                        else
                                            actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                                        if(Math.abs(rd.nextInt()%2)==0)
                                            actors[i][7]=actor_speed[actors[i][0]]-Math.abs(actors[i][6])-2+rd.nextInt()%3;
                                        else
                                            actors[i][7]=-actor_speed[actors[i][0]]+Math.abs(actors[i][6])+2+rd.nextInt()%3;
                                        actors[i][3]=40;
                                    }
                                }

                                if(actors[i][5]<=0)
                                    actors[i][5]=0;
                                if(actors[i][5]>=208-actor_sprite_info[actors[i][0]][2])
                                    actors[i][5]=208-actor_sprite_info[actors[i][0]][2];
                                if(actors[i][4]<-actor_sprite_info[actors[i][0]][1]||actors[i][4]>280+actor_sprite_info[actors[i][0]][1])
                                    actors[i][0]=-1;
                                break;
                            }
                            case 2:{
                                actors[i][3]--;
                                if(actors[i][3]<0){
                                    actors[i][2]=0;
                                    if(Math.abs(rd.nextInt()%2)==0)
                                        actors[i][6]=-Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                                    else
                                        actors[i][6]=Math.abs(rd.nextInt()%actor_speed[actors[i][0]]);
                                    if(Math.abs(rd.nextInt()%2)==0)
                                        actors[i][7]=actor_speed[actors[i][0]]-Math.abs(actors[i][6])-2+rd.nextInt()%3;
                                    else
                                        actors[i][7]=-actor_speed[actors[i][0]]+Math.abs(actors[i][6])+2+rd.nextInt()%3;
                                    actors[i][3]=40;
                                    }
                                break;
                            }
                        }
                        break;
                    case 7://枪鱼
                            // Rank 7 waits until its timer runs out, then dashes straight at full
                            // speed in its facing direction and is removed once it leaves the
                            // world.
                            if(actors[i][3]<=0){
                                if(actors[i][6]>0)
                                    actors[i][4]+=actor_speed[actors[i][0]];
                                else
                                    actors[i][4]-=actor_speed[actors[i][0]];

                                if(actors[i][4]<-actor_sprite_info[actors[i][0]][1]||actors[i][4]>280+actor_sprite_info[actors[i][0]][1])
                                    actors[i][0]=-1;
                            }
                            actors[i][3]--;
                        break;
                    }
            }

            // Both slots are rechecked because an earlier pair may already have emptied one.
            for(int j=i-1;j>=0;j--){
                if(actors[j][0]==-1||actors[i][0]==-1)
                        continue;
                    //eating main player
                    if(j==0&&actor_sprite_info[actors[i][0]][0]==7&&(//枪鱼追击
                      ((actors[i][6]<=0&&rectsOverlap(actors[i][4],actors[i][5]+actor_sprite_info[actors[i][0]][2]/3,actor_sprite_info[actors[i][0]][1]/3,actor_sprite_info[actors[i][0]][2]/3,actors[j][4]+actor_sprite_info[actors[j][0]][1]/8,actors[j][5]+actor_sprite_info[actors[j][0]][2]/8,actor_sprite_info[actors[j][0]][1]*3/4,actor_sprite_info[actors[j][0]][2]*3/4)))//left
                      ||(actors[i][6]>0&&rectsOverlap(actors[i][4]+actor_sprite_info[actors[i][0]][1]*2/3,actors[i][5]+actor_sprite_info[actors[i][0]][2]/3,actor_sprite_info[actors[i][0]][1]/3,actor_sprite_info[actors[i][0]][2]/3,actors[j][4]+actor_sprite_info[actors[j][0]][1]/8,actors[j][5]+actor_sprite_info[actors[j][0]][2]/8,actor_sprite_info[actors[j][0]][1]*3/4,actor_sprite_info[actors[j][0]][2]*3/4))) //right
                      &&status_seconds[0]<=0) //保护状态
                    {
                        // A rank-7 fish whose mouth reaches the player costs a life unless
                        // protection is active; a final life leads to game over, otherwise to the
                        // eaten screen.
                        life_level--;
                        if(life_level==0){
                            state=20;
                            stopMusic();
                            playMusic(4);
                        }
                        else
                            state=11;
                        // Death clears all statuses, and removes the +2 rank boost if the upgrade
                        // was running.
                        for(int k=0;k<status_seconds.length;k++){
                            if(status_seconds[k]>0&&k==3)
                                actor_sprite_info[actors[0][0]][0]-=2;//发光的道具被吃次跟着恢复
                            status_seconds[k]=0;
                        }
                        for(int k=0;k<formerclip.length;k++){
                            formerclip[k][0]=0;
                            formerclip[k][1]=-k*13;
                            formerclip[k][2]=0;
                        }

                        counter=0;
                        // The player is parked at the world's right edge, outside the view during
                        // the eaten screen.
                        actors[0][4]=280;
                        actors[i][2]=1;
                        actors[i][1]=2;
                    }

                    //eating normal big/small fish
                    if(actor_sprite_info[actors[i][0]][0]>actor_sprite_info[actors[j][0]][0]
                       &&actors[i][2]!=1&&
                       ((actors[i][6]<=0&&rectsOverlap(actors[i][4],actors[i][5]+actor_sprite_info[actors[i][0]][2]/3,actor_sprite_info[actors[i][0]][1]/3,actor_sprite_info[actors[i][0]][2]/3,actors[j][4]+actor_sprite_info[actors[j][0]][1]/8,actors[j][5]+actor_sprite_info[actors[j][0]][2]/8,actor_sprite_info[actors[j][0]][1]*3/4,actor_sprite_info[actors[j][0]][2]*3/4))//left
                       ||(actors[i][6]>0&&rectsOverlap(actors[i][4]+actor_sprite_info[actors[i][0]][1]*2/3,actors[i][5]+actor_sprite_info[actors[i][0]][2]/3,actor_sprite_info[actors[i][0]][1]/3,actor_sprite_info[actors[i][0]][2]/3,actors[j][4]+actor_sprite_info[actors[j][0]][1]/8,actors[j][5]+actor_sprite_info[actors[j][0]][2]/8,actor_sprite_info[actors[j][0]][1]*3/4,actor_sprite_info[actors[j][0]][2]*3/4)))) //right
                    {
                        // The higher slot eats the lower. When the lower is the player it costs a
                        // life unless protection is active; otherwise the lower slot is freed.
                        if(j==0)
                        {
                           if(status_seconds[0]<=0){
                                life_level--;
                                if(life_level==0){
                                    state=20;
                                    stopMusic();
                                    playMusic(4);
                                }
                                else
                                    state=11;
                                for(int k=0;k<status_seconds.length;k++){
                                    if(status_seconds[k]>0&&k==3)
                                        actor_sprite_info[actors[0][0]][0]-=2;
                                    status_seconds[k]=0;
                                }
                                for(int k=0;k<formerclip.length;k++){
                                    formerclip[k][0]=0;
                                    formerclip[k][1]=-k*13;
                                    formerclip[k][2]=0;
                                }
                                counter=0;
                                actors[0][4]=280;
                                actors[i][2]=1;
                                actors[i][1]=2;
                           }
                        }
                        else{
                            actors[j][0]=-1;
                            actors[i][2]=1;
                            actors[i][1]=2;
                        }
                    }
                    //lower-index fish (or player) eats a smaller one
                    else if(actor_sprite_info[actors[j][0]][0]>actor_sprite_info[actors[i][0]][0]
                            &&actors[j][2]!=1&&
                            ((actors[j][6]<=0&&rectsOverlap(actors[j][4],actors[j][5]+actor_sprite_info[actors[j][0]][2]/3,actor_sprite_info[actors[j][0]][1]/3,actor_sprite_info[actors[j][0]][2]/3,actors[i][4]+actor_sprite_info[actors[i][0]][1]/8,actors[i][5]+actor_sprite_info[actors[i][0]][2]/8,actor_sprite_info[actors[i][0]][1]*3/4,actor_sprite_info[actors[i][0]][2]*3/4))//left
                            ||(actors[j][6]>0&&rectsOverlap(actors[j][4]+actor_sprite_info[actors[j][0]][1]*2/3,actors[j][5]+actor_sprite_info[actors[j][0]][2]/3,actor_sprite_info[actors[j][0]][1]/3,actor_sprite_info[actors[j][0]][2]/3,actors[i][4]+actor_sprite_info[actors[i][0]][1]/8,actors[i][5]+actor_sprite_info[actors[i][0]][2]/8,actor_sprite_info[actors[i][0]][1]*3/4,actor_sprite_info[actors[i][0]][2]*3/4)))//right
                            )     {

                                // The player eats fish i, unless the no-eating status is active,
                                // in which case fish i survives.
                                if(j==0){
                                    if(status_seconds[4]>0)
                                        continue;//没被吃
                                    for(int i_temp=0;i_temp<score_popups.length;i_temp++){
                                      if(score_popups[i_temp][0]==-1){
                                        // A meal within 1500 ms extends the combo, and a count of
                                        // four adds a life. The popup includes the combo: rank-2
                                        // prey at combo 1 gives (2+1+1)*10 = 40.
                                        if(System.currentTimeMillis()-last_eat_time<1500){
                                            comboCounts[0]++;
                                            if(comboCounts[0]==4)
                                                life_level++;
                                            comboCounts[1]=0;
                                        }
                                        last_eat_time=System.currentTimeMillis();
                                        score_popups[i_temp][0]=(short)((actor_sprite_info[actors[i][0]][0]+1+comboCounts[0])*10);
                                        if(actors[j][6]<=0)
                                            score_popups[i_temp][1]=(short)(actors[j][4]);
                                        else
                                            score_popups[i_temp][1]=(short)(actors[j][4]+actor_sprite_info[actors[j][0]][1]);
                                        if(score_popups[i_temp][1]>=270)
                                            score_popups[i_temp][1]=270;
                                        score_popups[i_temp][2]=(short)(actors[j][5]+(actor_sprite_info[actors[j][0]][2]>>1));
                                        score_popups[i_temp][3]=6;
                                        break;
                                      }
                                    }

                                    int oldhealth=health;

                                    // Growth from food_points for the player's type and the prey's
                                    // rank, doubled with power 2.
                                    if(power[2])
                                        health+=food_points[actors[j][0]][actor_sprite_info[actors[i][0]][0]]<<1;
                                    else
                                        health+=food_points[actors[j][0]][actor_sprite_info[actors[i][0]][0]];
                                    // Normal levels only: crossing the first or second threshold
                                    // clamps growth to it and starts a level-up, and reaching the
                                    // third finishes the level. Example with 40/80/120: growth 38
                                    // plus 4 becomes 42, is clamped to 40, and a level-up follows.
                                    if(level!=3&&level!=6&&level!=9)
                                    {
                                    if(health>=stage_score[level][0]&&oldhealth<stage_score[level][0]){
                                        state=14;
                                        health=stage_score[level][0];
                                        counter=0;
                                    }
                                    if(health>=stage_score[level][1]&&oldhealth<stage_score[level][1]){
                                        state=14;
                                        health=stage_score[level][1];
                                        counter=0;
                                    }

                                    if(health>=stage_score[level][2]){
                                            state=15;
                                            stopMusic();
                                            playMusic(3);

                                            actors[0][6]=1;
                                            counter=0;
                                            for(int x=0;x<formerclip.length;x++){
                                                formerclip[x][0]=0;
                                                formerclip[x][1]=-x*13;
                                                formerclip[x][2]=0;
                                            }
                                         }
                                    }
                                }
                                // The boss eating a fish refills its bar by twice the food value
                                // for the boss's type and the prey's rank.
                                if((level==3||level==6||level==9)&&j==1){
                                    food+=food_points[actors[j][0]][actor_sprite_info[actors[i][0]][0]]*2;
                                }
                            // The eater plays its bite animation and fish i is freed.
                            actors[j][2]=1;
                            actors[j][1]=2;
                            actors[i][0]=-1;
                        }
                    }
            }

            // The combo ends once 1500 ms pass without a meal.
            if(System.currentTimeMillis()-last_eat_time>1500)
                comboCounts[0]=0;
    }

    /**
     * Draws fish from the highest slot down, so the player is drawn last and on top. The sheet
     * column comes from rank, the row from frame and mode, and right-facing fish are mirrored.
     */
    public void drawActors(Graphics g){
        g.setClip(0,0,176,216-8);
        g.clipRect(0,0,176,216-8);
        int sprite_id=0;
        for(int i=actors.length-1;i>=0;i--){
            // The player is hidden while the eaten screen runs.
            if(i==0&&state==11)
                continue;
            if(actors[i][0]==-1)
                continue;
            // Rank brackets map to sheet columns: 1 to 0, 2 and 3 to 1, 4 and 5 to 2, 6 and 7 to
            // 3. Rank 0 sets none; its fish, types 9 and 10, have all-zero rectangles in every
            // column.
            if(actor_sprite_info[actors[i][0]][0]==1)
                sprite_id=0;
            if(actor_sprite_info[actors[i][0]][0]==2||actor_sprite_info[actors[i][0]][0]==3)
                sprite_id=1;
            if(actor_sprite_info[actors[i][0]][0]==4||actor_sprite_info[actors[i][0]][0]==5)
                sprite_id=2;
            if(actor_sprite_info[actors[i][0]][0]==6||actor_sprite_info[actors[i][0]][0]==7)
                sprite_id=3;
            // During the temporary upgrade rank is 2 higher, one bracket up, so the player is
            // drawn one column lower to keep its real size.
            if(i==0&&status_seconds[3]>0)
                sprite_id=sprite_id-1;
            switch(actors[i][2]){
                case 0:
                case 2:{
                    if(actors[i][6]<=0)
                    drawSprite(g,actor_sprites[actors[i][0]],actors[i][4]-onmap,actors[i][5]-onmap_y,actor_frames[actors[i][0]][sprite_id][0],actor_frames[actors[i][0]][sprite_id][1]+actors[i][1]*actor_sprite_info[actors[i][0]][2],actor_sprite_info[actors[i][0]][1],actor_sprite_info[actors[i][0]][2],false);
                    else
                        drawSprite(g,actor_sprites[actors[i][0]],actors[i][4]-onmap,actors[i][5]-onmap_y,actor_frames[actors[i][0]][sprite_id][0],actor_frames[actors[i][0]][sprite_id][1]+actors[i][1]*actor_sprite_info[actors[i][0]][2],actor_sprite_info[actors[i][0]][1],actor_sprite_info[actors[i][0]][2],true);
                        // Swimming cycles rows 0, 1 and 2.
                        actors[i][1]=(actors[i][1]+1)%3;
                    break;
                }
                case 1:{
                    if(actors[i][6]<=0)
                    drawSprite(g,actor_sprites[actors[i][0]],actors[i][4]-onmap,actors[i][5]-onmap_y,actor_frames[actors[i][0]][sprite_id][0],actor_frames[actors[i][0]][sprite_id][1]+(actors[i][1]+1)*actor_sprite_info[actors[i][0]][2],actor_sprite_info[actors[i][0]][1],actor_sprite_info[actors[i][0]][2],false);
                    else
                        drawSprite(g,actor_sprites[actors[i][0]],actors[i][4]-onmap,actors[i][5]-onmap_y,actor_frames[actors[i][0]][sprite_id][0],actor_frames[actors[i][0]][sprite_id][1]+(actors[i][1]+1)*actor_sprite_info[actors[i][0]][2],actor_sprite_info[actors[i][0]][1],actor_sprite_info[actors[i][0]][2],true);
                        // Biting starts at frame 2, draws rows 3 and then 2, and returns to
                        // swimming.
                        actors[i][1]--;
                        if(actors[i][1]==0)
                            actors[i][2]=0;
                        break;
                    }
            }
            if(level!=3&&level!=6&&level!=9&&i!=0){
            if(actor_sprite_info[actors[i][0]][0]==7){//枪鱼追击
                // A warning arrow at the view's edge on the fish's side blinks in five-frame
                // blocks while the fish waits.
                if(actors[i][3]>0&&actors[i][3]/5%2==0){
                    if(actors[i][4]<0){
                        drawSprite(g,pages_static[2],3,actors[i][5]-onmap_y+(actor_sprite_info[actors[i][0]][2]>>1),50,23,4,9,false);
                    }
                    else{
                        drawSprite(g,pages_static[2],170,actors[i][5]-onmap_y,50,23,4,9,false);
                    }
                }
            }
        }
        }
    }

    public void idle(){

    }

    /**
     * When the canvas is hidden the music stops, and active play drops into the pause dialog with
     * No selected.
     */
    public void hideNotify(){
        stopMusic();
        if(state==13||state==16)
        {
            state=8;
            keyDown=false;
            id_shop=0;
        }
    }

    public void showNotify(){

    }
    /**
     * State 22 has no paint case, so nothing is drawn or updated until resumeGame restores the
     * saved state.
     */
    public void pauseGame() {
            state_temp=state;
            state=22;
            stopMusic();
    }

    public void resumeGame() {
            // The music setting screen and the pause dialog run silent, so no tune is restarted
            // for them.
            if(state_temp!=4&&state_temp!=8)
                playMusic(music_id);
            state=state_temp;
    }

    /**
     * Bubble column: when all seven are gone, a new column starts at a random x, stacked 5 pixels
     * apart from y 208. Each bubble rises 1 to 3 pixels and drifts -1 to 1 pixel per frame, and is
     * removed at y 8 or above.
     */
    public void drawBubble(Graphics g){//waterbubble
        int i=0;
        for(i=0;i<bubbles.length;i++)
            if(bubbles[i][0]!=-1)
                break;

        if(i==bubbles.length){
            int screen_x=Math.abs(rd.nextInt()%280);
            for(i=0;i<bubbles.length;i++){
                // Sizes: 2 in 10 large, 4 in 10 medium, 4 in 10 small.
                int random=Math.abs(rd.nextInt()%10);
                if(random<=1)
                    bubbles[i][0]=0;
                else if(random<=5)
                    bubbles[i][0]=1;
                else bubbles[i][0]=2;
                bubbles[i][1]=(short)(screen_x+Math.abs(rd.nextInt()%3));
                bubbles[i][2]=(short)(208+i*5);
            }
        }
        for(i=0;i<bubbles.length;i++){
                if(bubbles[i][0]==0)
                    drawSprite(g,pages_static[1],bubbles[i][1]-onmap,bubbles[i][2]-onmap_y,139,92,6,6,false);
                if(bubbles[i][0]==1)
                    drawSprite(g,pages_static[1],bubbles[i][1]-onmap,bubbles[i][2]-onmap_y,139,104,4,4,false);
                if(bubbles[i][0]==2)
                    drawSprite(g,pages_static[1],bubbles[i][1]-onmap,bubbles[i][2]-onmap_y,147,82,3,3,false);
                bubbles[i][2]-=2+rd.nextInt()%2;
                bubbles[i][1]+=rd.nextInt()%2;
                if(bubbles[i][2]<=8)
                    bubbles[i][0]=-1;
        }
        g.setClip(0,0,176,216-8);
        g.clipRect(0,0,176,216-8);
    }

    /**
     * After release, or while another key is current, keeps the player moving in the recorded
     * arrow direction with a speed that drops by one per frame, scrolling like movePlayer. Step 6
     * glides 6+5+4+3+2+1 = 21 pixels. Numeric-key directions have no case here, so their glide
     * only counts down.
     */
    public void applyInertia(){//松键后按上次方向继续滑行
        if(glide[0]!=lastKey&&glide[1]>0&&actors[0][0]!=-1){
            switch(glide[0]){
                case -4:{//右
                    actors[0][4]+=glide[1];
                    if(actors[0][4]>280-actor_sprite_info[actors[0][0]][1])
                        actors[0][4]=280-actor_sprite_info[actors[0][0]][1];
                    // 176-w>>1 parses as (176-w)>>1, the screen x that centres the frame.
                    if(actors[0][4]>176-actor_sprite_info[actors[0][0]][1]>>1)
                    {
                        onmap+=glide[1];
                        if(onmap>104)
                            onmap=104;
                    }
                    break;
                }
                case -3:{//左
                    actors[0][4]-=glide[1];
                    if(actors[0][4]<0)
                        actors[0][4]=0;
                    if(actors[0][4]<(176-actor_sprite_info[actors[0][0]][1]>>1)+104){
                        onmap-=glide[1];
                        if(onmap<0)
                            onmap=0;
                    }
                    break;
                }
                case -2:{//下
                    actors[0][5]+=glide[1];
                    if(actors[0][5]>208-actor_sprite_info[actors[0][0]][2])
                        actors[0][5]=208-actor_sprite_info[actors[0][0]][2];
                    if(actors[0][5]>208-actor_sprite_info[actors[0][0]][2]>>1)
                    {
                        onmap_y+=glide[1];
                        if(onmap_y>0)
                            onmap_y=0;
                    }
                    break;
                }
                case -1:{//上
                    actors[0][5]-=glide[1];
                    if(actors[0][5]<0)
                        actors[0][5]=0;
                    if(actors[0][5]<(208-actor_sprite_info[actors[0][0]][2]>>1)){
                        onmap_y-=glide[1];
                        if(onmap_y<0)
                            onmap_y=0;
                    }
                    break;
                }
            }
            glide[1]--;
        }
    }

    /**
     * Moves the player one step for a direction key and scrolls the camera to keep it near the
     * centre. With swapped directions each key is first mapped to the opposite arrow.
     */
    public void movePlayer(int keyCode,int step){
        if(status_seconds[7]>0){
        switch(keyCode){//交换2、4、8、6
            case -4:
            case KEY_NUM6:{
                keyCode=-3;
                break;
            }
            case -3:
            case KEY_NUM4:{
                keyCode=-4;
                break;
            }
            case -2:
            case KEY_NUM8:{
                keyCode=-1;
                break;
            }
            case -1:
            case KEY_NUM2:{
                keyCode=-2;
                break;
            }
        }
    	}

        // No player fish, no movement.
        if(actors[0][0]==-1)
            return;
        // Direction and speed are recorded for the glide only when no glide is running.
        if(glide[1]<=0)
        {
            glide[0]=(byte)keyCode;
            glide[1]=(byte)step;
        }
        switch(keyCode){
            case -4:
            case KEY_NUM6://右
            {
                actors[0][6]=1;
                actors[0][4]+=step;
                if(actors[0][4]>280-actor_sprite_info[actors[0][0]][1])
                    actors[0][4]=280-actor_sprite_info[actors[0][0]][1];
                // The camera follows right once the player is right of the centre point: width 40
                // gives a centre of 68, so player x 106 scrolls onmap by the step, up to 104.
                if(actors[0][4]>176-actor_sprite_info[actors[0][0]][1]>>1)
                {
                    onmap+=step;
                    if(onmap>104)
                        onmap=104;
                }
                break;
            }
            case -3:
            case KEY_NUM4:{//左
                actors[0][6]=-1;
                actors[0][4]-=step;
                if(actors[0][4]<0)
                    actors[0][4]=0;
                // Left: scrolls while the player is left of the centre point as seen from the
                // rightmost camera position (centre plus 104).
                if(actors[0][4]<(176-actor_sprite_info[actors[0][0]][1]>>1)+104){
                    onmap-=step;
                    if(onmap<0)
                        onmap=0;
                }
                break;
            }
            case -2:
            case KEY_NUM8:{//下
                actors[0][5]+=step;
                if(actors[0][5]>208-actor_sprite_info[actors[0][0]][2])
                    actors[0][5]=208-actor_sprite_info[actors[0][0]][2];
                // Vertical scrolling is clamped on both sides, so onmap_y stays at 0 after any
                // move.
                if(actors[0][5]>208-actor_sprite_info[actors[0][0]][2]>>1)
                {
                    onmap_y+=step;
                    if(onmap_y>0)
                        onmap_y=0;
                }
                break;
            }
            case -1:
            case KEY_NUM2:{//上
                actors[0][5]-=step;
                if(actors[0][5]<0)
                    actors[0][5]=0;
                if(actors[0][5]<(208-actor_sprite_info[actors[0][0]][2]>>1)){
                    onmap_y-=step;
                    if(onmap_y<0)
                        onmap_y=0;
                }
                break;
            }
        }
    }


    /**
     * Loads /f<i>.png for type i and stores its rank and frame size. Rank 0 treats the image as
     * three stacked frames of full width; other ranks take the width and a quarter of the height
     * from actor_frames in the rank's bracket. actor_sprite_info[i] must be allocated first; a
     * failed load leaves the sprite null.
     */
    public void loadImage(int i,int id){
                // Ranks above 7 are stored as 7.
                if(id>7)
                id=7;

                actor_sprites[i]=null;
                actor_sprite_info[i][0]=id;
                int sim_i=0;
                // Same rank-to-bracket mapping drawActors uses for the sheet column.
                if(id==1)
                    sim_i=0;
                if(id==2||id==3)
                    sim_i=1;
                if(id==4||id==5)
                    sim_i=2;
                if(id==6||id==7)
                    sim_i=3;

                 try {
                    actor_sprites[i]= Image.createImage("/f"+i+".png");
                    if(id==0){
                        actor_sprite_info[i][1]=actor_sprites[i].getWidth();
                        actor_sprite_info[i][2]=actor_sprites[i].getHeight()/3;
                    }
                    else{
                        actor_sprite_info[i][1]=actor_frames[i][sim_i][2];
                        actor_sprite_info[i][2]=actor_frames[i][sim_i][3]/4;
                        System.out.println(i+","+id+","+actor_sprite_info[i][1]+","+actor_sprite_info[i][2]);
                    }
                } catch(Exception e) {
                }

    }

    /**
     * Fresh tables, then every pair in the level's row is loaded; the loop steps by 2 because
     * entries alternate type and rank.
     */
    public void loadStageImages(){
        actor_sprites=new Image[16];
        actor_sprite_info=new int[16][];
        for(int i=0;i<level_fish[level].length;i+=2){//在loadimage时用i做不了id,因为它是2个步调，需分开
            actor_sprite_info[level_fish[level][i]]=new int[3];
            loadImage(level_fish[level][i],level_fish[level][i+1]);
        }
    }

    /**
     * Replaces pages with the given sheets in order. A failed load stops at that entry and leaves
     * the rest null.
     */
    public void loadImages(String[] strr){
        pages=new Image[strr.length];
        try {
            for(int i=0;i<strr.length;i++)
                pages[i]= Image.createImage(strr[i]);
        }
        catch(Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Shared sheets for every screen, in the index order that pages_static users expect.
     */
    public void loadCommonImages(){
        String[] str={"/poolback.png","/poolitem.png","/ui.png","/glaring.png","/passw.png","/stateicon.png","/shopbase.png"};
        pages_static=new Image[str.length];
        try {
            for(int i=0;i<str.length;i++)
               pages_static[i]= Image.createImage(str[i]);
        }
        catch(Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Nearest-neighbour resize of actor_sprites[n] in two passes through one-pixel clip strips:
     * columns to dstw, then rows to dsth. Example: 40 to 60 wide, destination column 30 uses
     * source column 20, drawn shifted by 10 so that column lands there.
     */
    public void scaleSpriteSheet(int n,int dstw,int dsth) {    //放大或者缩小图片 共用
        int srcw = actor_sprites[n].getWidth();
        int srch = actor_sprites[n].getHeight();
        Image imageSB = DirectUtils.createImage(dstw, srch, 0xffffff);
        Graphics g = imageSB.getGraphics();
        for(int x = 0; x < dstw; x++) {
            int srcx = x * srcw / dstw;
            g.setClip(x, 0, 1, srch);
            g.drawImage(actor_sprites[n], x - srcx, 0, Graphics.TOP | Graphics.LEFT);
        }
        actor_sprites[n] = null;
        System.gc();
        Image imageS = DirectUtils.createImage(dstw, dsth, 0xffffff);
        g = imageS.getGraphics();
        for(int y = 0; y < dsth; y++) {
            int srcy = y * srch / dsth;
            g.setClip(0, y, dstw, 1);
            g.drawImage(imageSB, 0, y - srcy, Graphics.TOP | Graphics.LEFT);
        }
        actor_sprites[n] = imageS;
    }

    /**
     * Draws the AWxAH frame at (ax, ay) of a sheet at screen (x, y) by clipping to the target
     * rectangle, and skips it when it misses the 176x208 view. The clip is left on the frame, so
     * callers reset it before drawing anything else.
     */
    public void drawSprite(Graphics g,Image sprite,int x, int y,int ax,int ay, int AW,int AH,boolean trans){
        if(!rectsOverlap(x,y,AW,AH,0,0,176,216-8))
            return;
        if(trans){
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            g.setClip(x,y,AW,AH);
            g.clipRect(x,y,AW,AH);
            // Mirroring flips the whole sheet, putting the frame's left edge at width-ax-AW, so
            // the sheet is shifted by that amount: a sheet 100 wide with ax 10 and AW 30 is drawn
            // at x-60.
            dg.drawImage(sprite, x-sprite.getWidth()+ax+AW, y-ay, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        }
        else{
            g.setClip(x,y,AW,AH);
            g.clipRect(x,y,AW,AH);
            g.drawImage(sprite, x-ax, y-ay, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Compares centre distance with the summed half sizes on each axis, using integer halves, so
     * touching edges count as overlap. Example: (0,0,10,10) and (10,0,10,10) have centres 5 and
     * 15, distance 10, which is at most 10, so true.
     */
    public boolean rectsOverlap(int ax1,int ay1,int p1,int q1,int ax2,int ay2,int p2,int q2){
        return Math.abs(ax1+p1/2-ax2-p2/2)<=(p1+p2)/2&&Math.abs(ay1+q1/2-ay2-q2/2)<=(q1+q2)/2;
    }

    /**
     * Remembers the tune, then, if music is on, creates and starts a MIDI player from the
     * resource. The win and lose tunes play once and the others loop forever; errors are only
     * printed.
     */
    public void playMusic(int tune){
        music_id=tune;
        if(!music_on)
            return;

        String[] tunes={"/title.mid","/normal.mid","/boss.mid","/win.mid","/lose.mid"};
            try{
                music_player= Manager.createPlayer(getClass().getResourceAsStream(tunes[tune]), "audio/midi");
                music_player.realize();
                if(tune==3||tune==4)
                    music_player.setLoopCount(1);
                else
                    music_player.setLoopCount(-1);
                music_player.prefetch();
                music_player.start();
            } catch(Exception e) {
                System.out.println(e);
            }
    }
    /**
     * Called every frame: with music on and no player, starts the tune for menu screens, normal
     * play or the boss fight.
     */
    public void updateMusic(){
        if(!music_on)
            return;
            if(music_player==null)
            {
                if((state==1||state==2||state==3||state==5||state==7||state==10))
                    playMusic(0);
                if(state==13)
                    playMusic(1);
                if(state==16)
                    playMusic(2);
            }
    }
    /**
     * Stops and releases the player. It does nothing while music is off, so code that turns music
     * off must stop the tune beforehand.
     */
    public void stopMusic(){
        if(!music_on)
            return;
           try{
              if(music_player!=null)
               {
                   music_player.stop();
                   music_player.deallocate();
                   music_player.close();
                   music_player=null;
               }
            } catch(Exception e) {
                System.out.println("stop music"+e);
          }
    }

     /**
      * Reads record 1 in save order: music flag, version, five ranks, lives, saved level, and,
      * only while shop_status is 0, score and player type. An empty store or any read error gives
      * defaults of music on, score 50000, 5 lives, level 0 and fish 0.
      */
     public void loadRecords(String name) {
        RecordStore recordStore=null;
        DataInputStream in=null;
        try{
            recordStore=RecordStore.openRecordStore(name,true);
            if(recordStore.getNumRecords()==0){
                music_on=true;
                version=0;
                for(int i=0;i<5;i++)
                     saved_rank[i]=50000;
                score=50000;
                life_level=5;
                state_saved=0;
                playertype=0;
            } else {
                byte[] data=recordStore.getRecord(1);
                in=new DataInputStream(new ByteArrayInputStream(data));
                music_on=in.readBoolean();

                version=in.readInt();

                for(int i=0;i<5;i++)
                        saved_rank[i]=in.readInt();
                life_level=in.readInt();
                state_saved=in.readInt();
                // Score and fish are skipped when shop_status is not 0, keeping the values already
                // in memory.
                if(shop_status==0){//恢复
                    score=in.readInt();
                    playertype=(byte)in.readInt();
                }

            }
        } catch(Exception e){

            music_on=true;
            version=0;
            for(int i=0;i<5;i++)
                 saved_rank[i]=50000;
            score=50000;
            life_level=5;
            state_saved=0;
            playertype=0;

            System.out.println("read record"+e);
        }finally{
            try{
            recordStore.closeRecordStore();
            }
            catch(Exception e){
                System.out.println("colse Record Store"+e);
            }
        }
    }

    /**
     * Writes the fields in the order loadRecords reads them, adding record 1 on the first save and
     * overwriting it afterwards; errors are only printed.
     */
    public void saveRecords(String name) {
        try{
            ByteArrayOutputStream  fileOut=new ByteArrayOutputStream();
            DataOutputStream  out=new DataOutputStream(fileOut);

            out.writeBoolean(music_on);
            out.writeInt(version);

            for(int i=0;i<5;i++)
                 out.writeInt(saved_rank[i]);
            out.writeInt(life_level);
            out.writeInt(state_saved);
            out.writeInt(score);
            out.writeInt(playertype);

            RecordStore recordStore=RecordStore.openRecordStore(name,true);
            if(recordStore.getNumRecords()==0){
                recordStore.addRecord(fileOut.toByteArray(),0,fileOut.size());
            } else {
                recordStore.setRecord(1,fileOut.toByteArray(),0,fileOut.size());
        }

        } catch(Exception e){
            System.out.println("save record"+e);
        }
    }
}
