import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** The phone the tests run the game on: MicroEmulator's default device without a window, its record store in memory. */
class Phone
{
    private static Common emulator;

    FeedingFrenzy midlet;
    MIDletAccess access;
    FishGameCanvas canvas;
    Display display;
    Thread game;
    private Image screen;

    /**
     * The emulator is built once for all tests. Stores live in memory, so deleteStores can empty
     * them between phones.
     */
    private static synchronized void boot()
    {
        if(emulator!=null)
            return;
        EmulatorContext context=new EmulatorContext(){
            DisplayComponent displayComponent=new NoUiDisplayComponent();
            InputMethod inputMethod=new J2SEInputMethod();
            DeviceDisplay deviceDisplay=new J2SEDeviceDisplay(this);
            FontManager fontManager=new J2SEFontManager();
            public DisplayComponent getDisplayComponent(){ return displayComponent; }
            public InputMethod getDeviceInputMethod(){ return inputMethod; }
            public DeviceDisplay getDeviceDisplay(){ return deviceDisplay; }
            public FontManager getDeviceFontManager(){ return fontManager; }
            // Resources load through the current MIDlet's class, so the game's images come from
            // its own classpath.
            public java.io.InputStream getResourceAsStream(String name){ return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name); }
            public boolean platformRequest(String url){ return false; }
        };
        emulator=new Common(context);
        emulator.initParams(new ArrayList(Arrays.asList(new String[]{"--rms","memory"})),
                new DeviceEntry("Default device",null,"org/microemu/device/default/device.xml",true,false),J2SEDevice.class);
    }

    interface Step { void run() throws Exception; }

    /** Starts the MIDlet as the runtime does: a new MIDlet context, the constructor, then startApp (which shows the canvas). */
    Phone(boolean keepRecords) throws Exception
    {
        boot();
        // Only a fresh phone wipes the stores; a phone made with true reads back what the previous
        // one saved.
        if(!keepRecords)
            MIDletBridge.getRecordStoreManager().deleteStores();
        // firstStart is static and keeps the last phone's value between tests, so each phone
        // resets it to true and starts as a new launch would.
        Field first=FeedingFrenzy.class.getDeclaredField("firstStart");
        first.setAccessible(true);
        first.setBoolean(null,true);
        MIDletContext context=new MIDletContext();
        // Binds the context to this thread before the constructor runs, so the MIDlet made next
        // belongs to it and its access can be taken afterwards.
        MIDletBridge.setThreadMIDletContext(context);
        midlet=new FeedingFrenzy();
        access=context.getMIDletAccess();
        access.startApp();
        display=Display.getDisplay(midlet);
        // Waits at most 200 times 10 ms, two seconds in all, for startApp to show the canvas.
        for(int i=0;i<200&&display.getCurrent()==null;i++)
            Thread.sleep(10);
        canvas=(FishGameCanvas)display.getCurrent();
        Field thread=FeedingFrenzy.class.getDeclaredField("gameThread");
        thread.setAccessible(true);
        game=(Thread)thread.get(null);
        // Frames are painted into this 176 by 220 image, and pixel() reads from it.
        screen=Image.createImage(176,220);
    }

    /** Runs the step on the runtime's event thread, where it paints and delivers keys, so nothing else paints meanwhile. */
    void run(final Step step) throws Throwable
    {
        final Throwable[] failure=new Throwable[1];
        final boolean[] ran=new boolean[1];
        final Object lock=new Object();
        synchronized(lock){
            display.callSerially(new Runnable(){
                public void run(){
                    try{ step.run(); }
                    catch(Throwable t){ failure[0]=t; }
                    synchronized(lock){ ran[0]=true; lock.notify(); }
                }
            });
            // Waits at most a minute. A hung event thread then shows up as a failure instead of
            // blocking the run.
            lock.wait(60000);
        }
        if(!ran[0])
            throw new AssertionError("the runtime's event thread ran no step for a minute");
        // The step's exception was caught on the event thread and is rethrown here, so JUnit
        // reports it for the test.
        if(failure[0]!=null)
            throw failure[0];
    }

    /** Paints n frames, each with a fresh Graphics as the runtime gives. */
    void frames(int n)
    {
        // The game advances once per paint, so tests count time in frames.
        for(int i=0;i<n;i++)
            canvas.paint(screen.getGraphics());
    }

    /** A key tap: pressed, one frame, released. */
    void press(int key)
    {
        // Released after one painted frame, so the game sees the key held for exactly one frame.
        canvas.keyPressed(key);
        frames(1);
        canvas.keyReleased(key);
    }

    /** Paints frames until the game is in the given state; fails after max frames. */
    void until(int state,int max) throws Exception
    {
        // Checks the state before each frame, so it returns at once if the game is already there.
        for(int n=0;n<max&&i("state")!=state;n++)
            frames(1);
        if(i("state")!=state)
            throw new AssertionError("state "+i("state")+", not "+state);
    }

    /** From the title menu: Start, New game, the stage map (shown for the given level), then the level until the fish has dropped in. */
    void play(int level) throws Exception
    {
        frames(2);
        press(-5);
        press(-5);
        set("level",new Integer(level));
        until(boss(level)?16:13,200);
    }

    static boolean boss(int level)
    {
        return level==3||level==6||level==9;
    }

    /** A still scene: no other fish (the boss stays), no items, power-ups, floating numbers or combo, no spawn in the next frames. */
    void calm() throws Exception
    {
        int[][] a=actors();
        // Slot 0 is the player; on boss levels slot 1 is the boss and stays.
        for(int n=boss(i("level"))?2:1;n<a.length;n++)
            a[n][0]=-1;
        for(int[] e:(int[][])get("effect"))
            e[0]=-1;
        for(short[] u:(short[][])get("score_popups"))
            u[0]=-1;
        Arrays.fill((byte[])get("status_seconds"),(byte)0);
        ((byte[])get("glide"))[1]=0;
        set("last_eat_time",new Long(0));
        set("tick",new Integer(1));
    }

    /** Puts a fish in a slot, at rest, facing left (dir -1) or right (dir 1). */
    void put(int slot,int fish,int x,int y,int dir) throws Exception
    {
        // Slot layout as the tests use it: fish, x at index 4, y at 5, dir at 6. dir is also the
        // step per frame, since a dir of -3 moves 3 left each frame.
        actors()[slot]=new int[]{fish,0,0,100,x,y,dir,0};
    }

    /** Puts a fish in a slot with its body in the mouth of the fish in slot eater. */
    void feed(int eater,int slot,int fish) throws Exception
    {
        int[] e=actors()[eater];
        int[] s=info(e[0]);
        int[] f=info(fish);
        // The mouth is 5/6 of the frame width in when facing right and 1/6 when facing left. A 34
        // by 24 fish at x=100 facing right has its mouth at 128, so a 20 by 12 fish goes to x=118,
        // centred on the eater's middle row.
        int mx=e[6]>0?e[4]+s[1]*5/6:e[4]+s[1]/6;
        put(slot,fish,mx-f[1]/2,e[5]+s[2]/2-f[2]/2,e[6]);
    }

    /** Puts a fish in a slot, facing left, with its mouth on the player's body. */
    void bite(int slot,int fish) throws Exception
    {
        int[] me=actors()[0];
        int[] s=info(me[0]);
        int[] f=info(fish);
        // The biter faces left, so its mouth is 1/6 of its width in; that point goes onto the
        // player's centre, and the two fishes' middle rows line up.
        put(slot,fish,me[4]+s[1]/2-f[1]/6,me[5]+s[2]/2-f[2]/2,-1);
    }

    /** Puts an item of the given type on the player for one frame, the game's coin (rd.nextInt()<0) showing heads or tails. */
    void touch(int type,final boolean heads) throws Exception
    {
        int[] me=actors()[0];
        ((int[][])get("effect"))[0]=new int[]{type,0,0,me[4],me[5],0};
        set("rd",new Random(){ public int nextInt(){ return heads?-1:1; } });
        frames(1);
        set("rd",new Random());
    }

    /** Starts a power-up's timer as touching its item does. */
    void timer(int slot,int seconds) throws Exception
    {
        // Sets the seconds left and a start time of now.
        statusSeconds()[slot]=(byte)seconds;
        ((long[])get("status_second_start"))[slot]=System.currentTimeMillis();
    }

    int[][] actors() throws Exception
    {
        return (int[][])get("actors");
    }

    /** A fish's size level, frame width and frame height. */
    int[] info(int fish) throws Exception
    {
        return ((int[][])get("actor_sprite_info"))[fish];
    }

    byte[] statusSeconds() throws Exception
    {
        return (byte[])get("status_seconds");
    }

    /** The colour of a pixel of the last frame. */
    int pixel(int x,int y)
    {
        int[] rgb=new int[1];
        screen.getRGB(rgb,0,1,x,y,1,1);
        // Drops the alpha byte so colours compare as 0xRRGGBB.
        return rgb[0]&0xffffff;
    }

    /** The record "FeedingFrenzy" as saved: music, version, the five ranks, lives, saved level, score, fish. */
    static int[] record() throws Exception
    {
        RecordStore store=RecordStore.openRecordStore("FeedingFrenzy",false);
        DataInputStream in=new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        // One boolean followed by ten ints, eleven values in all.
        int[] r=new int[11];
        r[0]=in.readBoolean()?1:0;
        for(int n=1;n<r.length;n++)
            r[n]=in.readInt();
        return r;
    }

    Object get(String name) throws Exception
    {
        return field(name).get(canvas);
    }

    int i(String name) throws Exception
    {
        return ((Number)get(name)).intValue();
    }

    void set(String name,Object value) throws Exception
    {
        field(name).set(canvas,value);
    }

    private static Field field(String name) throws Exception
    {
        Field f=FishGameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Ends the game as Exit does and waits for its thread, which destroys the MIDlet, so that the next phone starts clean. */
    void close() throws Throwable
    {
        // quit is set on the event thread, between frames. The thread is only asked if it is still
        // running, and gets at most five seconds to end.
        if(game.isAlive())
            run(new Step(){ public void run() throws Exception { set("quit",Boolean.TRUE); } });
        game.join(5000);
    }
}
