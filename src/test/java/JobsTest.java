/*
 * Drives the game through its main jobs, each test working inside Phone.run on the runtime's event
 * thread so that painted frames and delivered keys happen only in the order the test gives. Keys
 * go through press, which paints one frame between pressed and released, while frames and until
 * advance the game without input. The tests read and change the canvas's private fields by name
 * through Phone, clearing the scene with calm and placing fish with put, feed and bite. They then
 * assert on states, bars, actor arrays, pixels of the last frame and the saved record. Tests that
 * need a second start close the phone and build one that keeps the record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** One test a job of the game, played through the MIDlet on MicroEmulator's classes as a player would. */
public class JobsTest extends OnPhone
{
    @Test
    public void launchShowsTheTitleMenuWithFishSwimming() throws Throwable
    {
        p.run(() -> {
            p.frames(2);
            assertEquals(1,p.i("state"));
            int[][] a=p.actors();
            int[] before=new int[a.length];
            for(int n=0;n<a.length;n++)
                before[n]=a[n][4]*1000+a[n][5];
            p.frames(5);
            int moved=0;
            for(int n=0;n<a.length;n++){
                assertTrue(a[n][0]==9||a[n][0]==10);
                if(before[n]!=a[n][4]*1000+a[n][5])
                    moved++;
            }
            // More than half, not all, must have moved in five frames, so a few resting fish don't
            // fail the check.
            assertTrue(moved>a.length/2);

            // Codes 56 and 50 are the number keys 8 and 2 and act as down and up; the index runs
            // 0, 1, 2, 3, wraps to 0, then goes back 3, 2, 1, 0.
            int[] keys={DOWN,56,DOWN,DOWN,UP,50,UP,UP};
            int[] menu={1,2,3,0,3,2,1,0};
            for(int n=0;n<keys.length;n++){
                p.press(keys[n]);
                assertEquals(menu[n],p.i("id_shop"));
            }
            // Start leads to state 2, and the right soft key returns from it to the title.
            p.press(FIRE);
            assertEquals("Start",2,p.i("state"));
            p.press(SOFT2);
            p.press(DOWN);
            // Code 53, the number key 5, selects the entry like FIRE does.
            p.press(53);
            assertEquals("Options",3,p.i("state"));
            p.press(SOFT2);
            p.press(DOWN);
            p.press(DOWN);
            p.press(SOFT1);
            assertEquals("Help",10,p.i("state"));
        });
    }

    @Test
    public void newGameStartsALevelWhereTheFishSteersEatsAndGrows() throws Throwable
    {
        p.run(() -> {
            p.frames(2);
            p.press(FIRE);
            p.press(FIRE);
            assertEquals("stage map",6,p.i("state"));
            // The stage map gives way to state 12 within 40 frames, then to 13 once the fish has
            // dropped in; per Phone.info the player fish starts at size level 1 in a 34 by 24
            // frame.
            p.until(12,40);
            assertEquals(0,p.i("level"));
            p.until(13,100);
            assertArrayEquals(new int[]{1,34,24},p.info(0));
            assertArrayEquals("size from f9.png",new int[]{0,20,12},p.info(9));

            p.calm();
            int[] me=p.actors()[0];
            int x=me[4];
            p.press(RIGHT);
            // One tap moves 6 pixels; after release the fish glides 6, 5, 4, 3, 2, 1 over the next
            // frames and stops, so eight frames end 27 past x.
            assertEquals(x+6,me[4]);
            p.frames(8);
            assertEquals("glides on",x+6+6+5+4+3+2+1,me[4]);

            int score=p.i("score");
            // feed puts prey fish 9 in the player's mouth; one frame later slot 1 is empty (-1)
            // and health reads 2.
            p.feed(0,1,9);
            p.frames(1);
            assertEquals(-1,p.actors()[1][0]);
            assertEquals(2,p.i("health"));
            p.frames(20);
            // The score is asserted twenty frames on, so the check holds whether the 10 points
            // arrive with the bite or later.
            assertEquals(score+10,p.i("score"));

            // Health is set one below the marks 40 and 80: the bite stops the bar at the mark
            // rather than 41 or 81, the fish grows (state 14), and once back in play its size
            // level is 3, then 5.
            int[] sizes={3,5};
            for(int n=0;n<2;n++){
                p.set("health",new Integer(40*(n+1)-1));
                p.feed(0,1,9);
                p.frames(1);
                assertEquals("grows",14,p.i("state"));
                assertEquals(40*(n+1),p.i("health"));
                p.until(13,100);
                assertEquals(sizes[n],p.info(0)[0]);
            }
            // 119 plus a bite reaches the third mark, 120, which clears the stage instead of
            // growing; the stage map then follows with level 1.
            p.set("health",new Integer(119));
            p.feed(0,1,9);
            p.frames(1);
            assertEquals("stage cleared",15,p.i("state"));
            p.until(6,200);
            assertEquals(1,p.i("level"));
        });
    }

    @Test
    public void beingEatenCostsALifeAndTheLastOneEndsTheGame() throws Throwable
    {
        p.run(() -> {
            p.play(0);
            p.calm();
            // bite sets fish 7 with its mouth on the player: one frame later the player is eaten
            // (state 11) and lives drop from 5 to 4.
            p.bite(1,7);
            p.frames(1);
            assertEquals(11,p.i("state"));
            assertEquals(4,p.i("life_level"));
            // After 21 frames FIRE brings the fish back, and on reaching state 13 the shield
            // timer, slot 0, is running.
            p.frames(21);
            p.press(FIRE);
            assertEquals("drops back in",12,p.i("state"));
            p.until(13,100);
            assertTrue("shielded on return",p.statusSeconds()[0]>0);

            // With one life and a saved level of 2 the next death is game over; afterwards the
            // title shows level 0 and the record holds 5 lives and saved level 0 again.
            p.set("state_saved",new Integer(2));
            p.set("life_level",new Integer(1));
            p.calm();
            p.bite(1,7);
            p.frames(1);
            assertEquals("game over",20,p.i("state"));
            p.until(1,60);
            assertEquals(0,p.i("level"));
            int[] r=Phone.record();
            assertEquals("lives",5,r[7]);
            assertEquals("saved level",0,r[8]);
        });
    }

    @Test
    public void powerUpsGiveTheirEffectOnTouch() throws Throwable
    {
        // item type, heads (the game's coin rd.nextInt()<0), then the timer slot it starts or, negative, the state it leads to
        final int[][] cases={{0,1,-19},{0,0,7},{1,1,3},{1,0,1},{2,1,5},{2,0,6},{3,1,4},{3,0,2},{4,1,0},{4,0,-14}};
        p.run(() -> {
            p.play(0);
            for(int[] c:cases){
                p.calm();
                // State is forced back to 13 for every case, since an earlier case may have left
                // the game growing or in another state; touch lays the item on the player for one
                // frame with the coin fixed.
                p.set("state",new Integer(13));
                int size=p.info(0)[0];
                boolean heads=c[1]==1;
                p.touch(c[0],heads);
                String name="item "+c[0]+(heads?" heads":" tails");
                // Touching consumes the item, so effect slot 0 turns -1.
                assertEquals(name,-1,((int[][])p.get("effect"))[0][0]);
                if(c[2]<0)
                    assertEquals(name,-c[2],p.i("state"));
                else
                    assertTrue(name,p.statusSeconds()[c[2]]>0);
                // Slot 3 raises the size level by 2; moving status_second_start back 1000 ms makes
                // the next frame count one whole second, so the timer drops to 9 and its icon is
                // drawn at (165,35).
                if(c[2]==3){
                    assertEquals("temporary growth",size+2,p.info(0)[0]);
                    long[] secondStart=(long[])p.get("status_second_start");
                    secondStart[3]-=1000;
                    p.set("tick",new Integer(1));
                    p.frames(1);
                    assertEquals("countdown",9,p.statusSeconds()[3]);
                    assertEquals("status icon",0xff5050,p.pixel(165,35));
                    // Setting the count to 1 and back-dating another second lets the next frame
                    // end the timer, which restores the size.
                    p.statusSeconds()[3]=1;
                    secondStart[3]-=1000;
                    p.frames(1);
                    assertEquals("growth ends",size,p.info(0)[0]);
                }
            }
        });
    }

    @Test
    public void bossFightMovesBothBarsAndTheBossBarAtZeroWins() throws Throwable
    {
        p.run(() -> {
            // Level 3 is a boss level: slot 1 holds the boss, fish 3, and the player's health and
            // the boss's food both start at 300; each frame takes 1 from each, so ten frames leave
            // 290.
            p.play(3);
            int[][] a=p.actors();
            a[0][6]=1;
            assertEquals(3,a[1][0]);
            assertEquals(300,p.i("health"));
            assertEquals(300,p.i("food"));
            p.calm();
            p.frames(10);
            assertEquals("fades",290,p.i("health"));
            assertEquals("fades",290,p.i("food"));

            p.calm();
            // Each eaten fish 9 adds 2 to the eater's bar less the frame's fade of 1; the boss is
            // turned left first so that feed places the prey in the mouth on that side.
            p.feed(0,2,9);
            p.frames(1);
            assertEquals("the player eats",290+2-1,p.i("health"));
            p.calm();
            a[1][6]=-1;
            p.feed(1,2,9);
            int food=p.i("food");
            p.frames(1);
            assertEquals("the boss eats",food+2-1,p.i("food"));

            p.calm();
            p.frames(3);
            int health=p.i("health");
            food=p.i("food");
            a[0][6]=1;
            // feed puts the boss in the player's mouth, then the boss is turned right; only the
            // player's bite lands, costing the boss's food 4 plus the fade while the player's
            // health loses only the fade.
            p.feed(0,1,3);
            a[1][6]=1;
            p.frames(1);
            assertEquals("the player bites",food-4-1,p.i("food"));
            assertEquals(health-1,p.i("health"));
            p.calm();
            p.frames(3);
            health=p.i("health");
            // Here the roles swap and the player's health falls by 4 plus the fade.
            p.bite(1,3);
            p.frames(1);
            assertEquals("the boss bites",health-4-1,p.i("health"));
            p.calm();
            // boss_target -1 clears the boss's choice; with fish 6 in slot 2 and fish 9 in slot 5,
            // one frame later it has picked slot 2.
            p.set("boss_target",new Byte((byte)-1));
            p.put(2,6,20,20,0);
            p.put(5,9,250,20,0);
            p.frames(1);
            assertEquals("the boss chases the biggest fish",2,p.i("boss_target"));

            // Food 1 fades to 0 on the next frame, which wins the fight (17); the stage map then
            // shows level 4.
            p.set("food",new Integer(1));
            p.frames(1);
            assertEquals("won",17,p.i("state"));
            p.until(6,200);
            assertEquals(4,p.i("level"));
        });
    }

    @Test
    public void pauseAsksStopEatingNoResumesYesSavesTheLevel() throws Throwable
    {
        p.run(() -> {
            p.play(2);
            // The question (state 8) opens with No selected, so FIRE resumes; RIGHT moves to Yes,
            // which goes to the title and writes level 2 as record field 8.
            p.press(SOFT1);
            assertEquals(8,p.i("state"));
            p.press(FIRE);
            assertEquals("No",13,p.i("state"));
            p.press(SOFT1);
            p.press(RIGHT);
            p.press(FIRE);
            assertEquals("Yes",1,p.i("state"));
            assertEquals(2,Phone.record()[8]);
        });
    }

    @Test
    public void continueStartsAtTheSavedLevelWithScoreLivesAndFish() throws Throwable
    {
        p.run(() -> {
            // Yes writes score, lives and fish; a fresh Phone that keeps the store then takes
            // Start, the entry below New game, and must resume level 2 with them.
            p.play(2);
            p.set("score",new Integer(1234));
            p.set("life_level",new Integer(3));
            p.set("playertype",new Byte((byte)5));
            p.press(SOFT1);
            p.press(RIGHT);
            p.press(FIRE);
        });
        // close ends the first game thread before a second MIDlet is built on the same store.
        p.close();
        p=new Phone(true);
        p.run(() -> {
            p.frames(2);
            p.press(FIRE);
            p.press(DOWN);
            p.press(FIRE);
            p.until(13,200);
            assertEquals(2,p.i("level"));
            assertEquals(1234,p.i("score"));
            assertEquals(3,p.i("life_level"));
            assertEquals(5,p.actors()[0][0]);
        });
    }

    @Test
    public void shopSellsFishAndPowersForScore() throws Throwable
    {
        // Score starts at 50000; the first item costs 20000 and the one nine entries down costs
        // 10000 and sets power slot 0.
        p.run(() -> {
            p.frames(2);
            p.press(DOWN);
            p.press(FIRE);
            p.press(FIRE);
            assertEquals("shop",5,p.i("state"));
            p.press(FIRE);
            assertEquals("preview",7,p.i("state"));
            p.press(FIRE);
            assertEquals("Purchase successful",1,p.i("shop_status"));
            assertEquals(50000-20000,p.i("score"));
            p.press(SOFT2);
            for(int n=0;n<9;n++)
                p.press(DOWN);
            p.press(FIRE);
            p.press(FIRE);
            assertEquals(30000-10000,p.i("score"));
            assertTrue(((boolean[])p.get("power"))[0]);

            // Opening a bought item again reports status 2 and charges nothing.
            p.press(SOFT2);
            p.press(FIRE);
            assertEquals("Goods is already purchased",2,p.i("shop_status"));
            p.press(SOFT2);
            for(int n=0;n<7;n++)
                p.press(DOWN);
            p.press(FIRE);
            p.press(FIRE);
            assertEquals("too little score",20000,p.i("score"));
            // Over eight frames the pixel at (64,59) must take exactly two colours while the score
            // stays 20000.
            Set<Integer> seen=new HashSet<Integer>();
            for(int n=0;n<8;n++){
                p.frames(1);
                seen.add(new Integer(p.pixel(64,59)));
            }
            assertEquals("the score blinks",2,seen.size());

            // Three right soft keys lead back to the title; Continue then starts with fish 6, and
            // one tap moves 9 pixels where the default fish moves 6.
            p.press(SOFT2);
            p.press(SOFT2);
            p.press(SOFT2);
            assertEquals(1,p.i("state"));
            p.press(FIRE);
            p.press(DOWN);
            p.press(FIRE);
            p.until(13,200);
            assertEquals("Continue keeps what was paid",20000,p.i("score"));
            int[] me=p.actors()[0];
            assertEquals("the bought fish",6,me[0]);
            p.calm();
            int x=me[4];
            p.press(RIGHT);
            assertEquals("the bought speed",x+7+2,me[4]);
        });
    }

    @Test
    public void musicTogglesAndEachScreenPlaysItsTune() throws Throwable
    {
        p.run(() -> {
            // DOWN, FIRE, DOWN, FIRE reaches the music setting (state 4); LEFT and FIRE switch
            // music off and three frames later no player exists, then RIGHT and FIRE switch it
            // back on.
            p.frames(2);
            Object title=p.get("music_player");
            assertNotNull(title);
            p.press(DOWN);
            p.press(FIRE);
            p.press(DOWN);
            p.press(FIRE);
            assertEquals(4,p.i("state"));
            p.press(LEFT);
            assertFalse((Boolean)p.get("music_on"));
            p.press(FIRE);
            p.frames(3);
            assertNull("silent",p.get("music_player"));
            p.press(FIRE);
            p.press(RIGHT);
            p.press(FIRE);
            assertTrue((Boolean)p.get("music_on"));
            assertNotNull(p.get("music_player"));
            p.press(SOFT2);
            // Starting a level must replace the title's player with a new one playing tune 1.
            p.play(0);
            assertNotSame(title,p.get("music_player"));
            assertNotNull(p.get("music_player"));
            assertEquals("level tune",1,p.i("music_id"));
        });
    }

    @Test
    public void helpScrollsAndTheRightSoftKeyGoesBack() throws Throwable
    {
        p.run(() -> {
            // UP twice from entry 0 wraps to Help; holding DOWN for 300 frames runs the scroll to
            // its stop, 208-59*15-15 = -692, and holding key 50 for two frames moves it back up by
            // 10.
            p.frames(2);
            p.press(UP);
            p.press(UP);
            p.press(FIRE);
            assertEquals(10,p.i("state"));
            p.canvas.keyPressed(DOWN);
            p.frames(300);
            p.canvas.keyReleased(DOWN);
            int bottom=p.i("scroll_row");
            assertEquals(208-59*15-15,bottom);
            assertEquals("Direction Chaos has its icon",0xff5050,p.pixel(5,78));
            p.canvas.keyPressed(50);
            p.frames(2);
            p.canvas.keyReleased(50);
            assertEquals(bottom+10,p.i("scroll_row"));
            p.press(SOFT2);
            assertEquals(1,p.i("state"));
        });
    }

    @Test
    public void exitSavesTheRecordsAndEndsTheMidlet() throws Throwable
    {
        p.run(() -> {
            // UP from entry 0 wraps to Exit, which writes the record (5 lives); the game thread
            // must then end within 5 s.
            p.frames(2);
            p.press(UP);
            p.press(FIRE);
            assertEquals(5,Phone.record()[7]);
        });
        p.game.join(5000);
        assertFalse(p.game.isAlive());
        // The MIDlet's private destroyed flag, read by reflection, shows that the game ended the
        // MIDlet as well as its thread.
        java.lang.reflect.Field f=javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
        f.setAccessible(true);
        assertTrue("notifyDestroyed",f.getBoolean(p.midlet));
    }

    @Test
    public void platformPauseFreezesTheGameAndResumeGoesOn() throws Throwable
    {
        p.run(() -> {
            p.play(0);
            p.calm();
            // A dir of -3 makes the fish in slot 1 step 3 pixels left per frame, which shows
            // whether the game is frozen or moving.
            p.put(1,9,200,100,-3);
            p.access.pauseApp();
            assertEquals(22,p.i("state"));
            assertNull("music stopped",p.get("music_player"));
            int x=p.actors()[1][4];
            p.frames(5);
            assertEquals("frozen",x,p.actors()[1][4]);
            p.access.startApp();
            assertEquals(13,p.i("state"));
            assertEquals("the level's tune",1,p.i("music_id"));
            p.frames(1);
            assertEquals("moving",x-3,p.actors()[1][4]);
            // Hiding the canvas asks the pause question (8) instead; a platform pause and resume
            // during it keep state 8 and silence until No restores play and music.
            p.canvas.hideNotify();
            assertEquals("asks Stop eating?",8,p.i("state"));
            p.access.pauseApp();
            p.access.startApp();
            assertEquals(8,p.i("state"));
            assertNull("the question stays silent",p.get("music_player"));
            p.press(FIRE);
            assertEquals("No",13,p.i("state"));
            assertNotNull(p.get("music_player"));
        });
    }

    @Test
    public void lastLevelClearedAddsTheBonusAndReturnsToTheTitle() throws Throwable
    {
        p.run(() -> {
            // Level 9 is the last boss level; food 1 wins on the next frame, and after state 23
            // and the title the score has gained a 10000 bonus that is also the saved score,
            // record field 9.
            p.play(9);
            p.calm();
            int score=p.i("score");
            p.set("food",new Integer(1));
            p.frames(1);
            assertEquals(17,p.i("state"));
            p.until(23,200);
            p.until(1,400);
            assertEquals(score+10000,p.i("score"));
            assertEquals(score+10000,Phone.record()[9]);
        });
    }

    @Test
    public void recordsKeepMusicLevelLivesScoreAndFish() throws Throwable
    {
        p.run(() -> {
            // Music is switched off before play, then the record written by Yes is checked field
            // by field: music off, version 0, five ranks at 50000, 2 lives, saved level 2, score
            // 4321, fish 4; a second phone keeping the store must read each back into the canvas.
            p.frames(2);
            p.press(DOWN);
            p.press(FIRE);
            p.press(DOWN);
            p.press(FIRE);
            p.press(LEFT);
            p.press(FIRE);
            p.press(SOFT2);
            p.play(2);
            p.set("score",new Integer(4321));
            p.set("life_level",new Integer(2));
            p.set("playertype",new Byte((byte)4));
            p.press(SOFT1);
            p.press(RIGHT);
            p.press(FIRE);
            assertArrayEquals(new int[]{0,0,50000,50000,50000,50000,50000,2,2,4321,4},Phone.record());
        });
        p.close();
        p=new Phone(true);
        p.run(() -> {
            assertFalse((Boolean)p.get("music_on"));
            assertEquals(2,p.i("state_saved"));
            assertEquals(2,p.i("life_level"));
            assertEquals(4321,p.i("score"));
            assertEquals(4,p.i("playertype"));
        });
    }
}
