/*
 * Checks the finer rules of eating, growing, power-ups, the swordfish, combos, boss bars, the shop
 * list and record defaults by building exact scenes with Phone's helpers and stepping single
 * frames. calm clears everything but the player, and on boss levels the boss; put, feed, bite and
 * touch then place fish and items precisely, and timer starts a power-up as touching its item
 * would. Each assertion reads states, bars and actor fields straight from the canvas after one or
 * a few frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rules the jobs rest on, each group played through the game as in JobsTest. */
public class RulesTest extends OnPhone
{
    @Test
    public void biggerEatsSmallerAndEqualOrBiggerFishPass() throws Throwable
    {
        p.run(() -> {
            // Fish 9 in the mouth of fish 7 is eaten and sets the eater's a[2][2] to 1; fish 9 and
            // 10 share a spot facing opposite ways and neither eats; fish 6 in the player's mouth
            // is too big, so health stays 0.
            p.play(0);
            p.calm();
            int[][] a=p.actors();
            a[0][6]=1;
            p.put(2,7,230,20,-1);
            p.feed(2,1,9);
            p.put(3,9,40,150,-1);
            p.put(4,10,40,150,1);
            p.feed(0,5,6);
            p.frames(1);
            assertEquals("eaten by the bigger fish",-1,a[1][0]);
            assertEquals(1,a[2][2]);
            assertEquals("equal sizes",9,a[3][0]);
            assertEquals("equal sizes",10,a[4][0]);
            assertEquals("too big for the player",6,a[5][0]);
            assertEquals(0,p.i("health"));
            assertEquals(13,p.i("state"));

            p.frames(3);
            p.calm();
            // With direction 0 feed puts the prey at the left-hand mouth position, and the fish
            // still eats it there.
            a[0][6]=0;
            p.feed(0,1,9);
            p.frames(1);
            assertEquals("not yet turned, the fish eats with the mouth it shows",-1,a[1][0]);
            p.frames(3);
            p.calm();
            a[0][6]=-1;
            p.put(1,9,a[0][4]+8,a[0][5]+6,0);
            p.frames(1);
            assertEquals("the prey's own size places its body",-1,a[1][0]);
        });
    }

    @Test
    public void growthMarksFollowTheLevelAndTheFoodbarPowerDoublesABite() throws Throwable
    {
        p.run(() -> {
            // At level 4 a bite takes 39 to 41 without growing; with power slot 2 set a bite is
            // worth 4, so 47 would pass 50 but stops at that mark and the fish grows (14).
            p.play(4);
            p.calm();
            p.actors()[0][6]=1;
            p.set("health",new Integer(39));
            p.feed(0,1,9);
            p.frames(1);
            assertEquals("40 is no mark at level 4",13,p.i("state"));
            assertEquals(41,p.i("health"));
            p.frames(3);
            ((boolean[])p.get("power"))[2]=true;
            p.set("health",new Integer(47));
            p.feed(0,1,9);
            p.frames(1);
            assertEquals(14,p.i("state"));
            assertEquals(50,p.i("health"));
        });
    }

    @Test
    public void theShieldSavesTheFishAndDeathEndsEveryPowerUp() throws Throwable
    {
        p.run(() -> {
            // An active shield, timer 0, lets the player survive a bite with 5 lives; without it a
            // bite while timers 5 and 3 run and size is raised by 2 costs a life, zeroes both
            // timers and returns size to 1.
            p.play(0);
            p.calm();
            p.timer(0,5);
            p.bite(1,7);
            p.frames(1);
            assertEquals(13,p.i("state"));
            assertEquals(5,p.i("life_level"));

            p.calm();
            p.frames(3);
            p.timer(5,15);
            p.timer(3,10);
            p.info(0)[0]+=2;
            p.bite(1,7);
            p.frames(1);
            assertEquals(11,p.i("state"));
            assertEquals(4,p.i("life_level"));
            assertEquals(0,p.statusSeconds()[5]);
            assertEquals(0,p.statusSeconds()[3]);
            assertEquals("the temporary growth ends",1,p.info(0)[0]);
        });
    }

    @Test
    public void theSwordfishWaitsThenChargesAndCostsALife() throws Throwable
    {
        p.run(() -> {
            // The swordfish, fish 3 at size level 7, is placed 100 px ahead of the player at its
            // height, facing left; with field 3 set to 3 it holds still three frames, then moves 9
            // px left and eats the player within 20 frames.
            p.play(2);
            p.calm();
            assertEquals(7,p.info(3)[0]);
            int[] me=p.actors()[0];
            p.put(1,3,me[4]+100,me[5]+p.info(0)[2]/2-p.info(3)[2]/2,-1);
            p.actors()[1][3]=3;
            int x=p.actors()[1][4];
            p.frames(3);
            assertEquals("waits",x,p.actors()[1][4]);
            p.frames(1);
            assertEquals("charges",x-9,p.actors()[1][4]);
            p.until(11,20);
            assertEquals(4,p.i("life_level"));
        });
    }

    @Test
    public void fourQuickBitesMakeAComboThatGivesALife() throws Throwable
    {
        p.run(() -> {
            p.play(0);
            p.calm();
            p.actors()[0][6]=1;
            int score=p.i("score");
            // Bites three frames apart raise the combo count 0 to 4, the fourth adding a sixth
            // life; points climb 10 to 50 for 150 in all, and a last eat time 2 s back resets the
            // count.
            for(int n=0;n<5;n++){
                p.feed(0,1,9);
                p.frames(3);
                assertEquals(n,((byte[])p.get("comboCounts"))[0]);
            }
            assertEquals("a life at four",6,p.i("life_level"));
            p.frames(30);
            assertEquals("10+20+30+40+50",score+150,p.i("score"));
            p.set("last_eat_time",new Long(System.currentTimeMillis()-2000));
            p.frames(1);
            assertEquals("ends after a pause",0,((byte[])p.get("comboCounts"))[0]);
        });
    }

    @Test
    public void powerUpsChangeSpeedKeysMovementEatingAndScore() throws Throwable
    {
        // timer slot, then the step one press of right makes with it
        final int[][] moves={{1,3},{2,12},{6,0}};
        p.run(() -> {
            p.play(0);
            int[] me=p.actors()[0];
            for(int[] m:moves){
                p.calm();
                p.timer(m[0],5);
                int x=me[4];
                p.press(RIGHT);
                assertEquals("timer "+m[0],x+m[1],me[4]);
            }
            p.calm();
            p.timer(7,8);
            int x=me[4];
            p.press(RIGHT);
            assertTrue("direction chaos",me[4]<x);

            p.calm();
            me[6]=1;
            p.timer(4,5);
            p.feed(0,1,9);
            p.frames(1);
            assertEquals("no devour",9,p.actors()[1][0]);

            p.calm();
            p.timer(5,15);
            ((boolean[])p.get("power"))[1]=true;
            int score=p.i("score");
            p.feed(0,1,9);
            p.frames(20);
            assertEquals("doubled twice",score+40,p.i("score"));
        });
    }

    @Test
    public void inABossFightTheBarsHaveNoGrowthMarksAndThePlayerBarAtZeroCostsALife() throws Throwable
    {
        p.run(() -> {
            // At level 6, 150 is no mark, so eating keeps state 16; health 1 fades to 0 next frame
            // and costs a life (18), the fight restarts with both bars at 300, and at one life the
            // same drop is game over.
            p.play(6);
            p.calm();
            p.actors()[0][6]=1;
            p.set("health",new Integer(150));
            p.feed(0,2,9);
            p.frames(1);
            assertEquals(16,p.i("state"));
            assertEquals(150+2-1,p.i("health"));

            p.set("health",new Integer(1));
            p.frames(1);
            assertEquals(18,p.i("state"));
            assertEquals(4,p.i("life_level"));
            p.until(16,200);
            assertEquals(300,p.i("health"));
            assertEquals(300,p.i("food"));

            p.set("life_level",new Integer(1));
            p.set("health",new Integer(1));
            p.frames(1);
            assertEquals("game over",20,p.i("state"));
        });
    }

    @Test
    public void theShopListStopsAtItsEndsAndSellsNothingTwice() throws Throwable
    {
        p.run(() -> {
            p.frames(2);
            // The shop list doesn't wrap: UP at 0 stays, 13 DOWNs stop at 11; in the preview RIGHT
            // then FIRE is Back and charges nothing. Item 11 costs 15000 and sets power slot 2,
            // and choosing it again reports status 2 and charges nothing more.
            p.press(DOWN);
            p.press(FIRE);
            p.press(FIRE);
            p.press(UP);
            assertEquals(0,p.i("id_shop"));
            p.press(FIRE);
            p.press(RIGHT);
            p.press(FIRE);
            assertEquals("Back",5,p.i("state"));
            assertEquals(50000,p.i("score"));

            for(int n=0;n<13;n++)
                p.press(DOWN);
            assertEquals(11,p.i("id_shop"));
            p.press(FIRE);
            p.press(FIRE);
            assertEquals(50000-15000,p.i("score"));
            assertTrue(((boolean[])p.get("power"))[2]);
            p.press(SOFT2);
            for(int n=0;n<11;n++)
                p.press(DOWN);
            p.press(FIRE);
            assertEquals("Goods is already purchased",2,p.i("shop_status"));
            p.press(FIRE);
            assertEquals(35000,p.i("score"));
        });
    }

    @Test
    public void aFirstRunAndABrokenRecordStartFromTheDefaults() throws Throwable
    {
        // An empty store gives music on, 50000 score, 5 lives, saved level 0 and fish 0; a
        // three-byte record, far short of the boolean and ten ints Phone.record reads, must leave
        // the same defaults.
        p.run(() -> {
            assertTrue((Boolean)p.get("music_on"));
            assertEquals(50000,p.i("score"));
            assertEquals(5,p.i("life_level"));
            assertEquals(0,p.i("state_saved"));
            assertEquals(0,p.i("playertype"));
        });
        p.close();
        RecordStore store=RecordStore.openRecordStore("FeedingFrenzy",true);
        store.addRecord(new byte[]{0,0,0},0,3);
        store.closeRecordStore();
        p=new Phone(true);
        p.run(() -> {
            assertTrue((Boolean)p.get("music_on"));
            assertEquals(50000,p.i("score"));
            assertEquals(5,p.i("life_level"));
        });
    }

    @Test
    public void autoDevourEatsTheFishOnScreenAndGrowsOnlyAtTheNextMark() throws Throwable
    {
        p.run(() -> {
            // The fish first grows to size 3; each row then holds health, fish count, expected
            // state and health. Item 0 with heads starts the devour (19), which eats every placed
            // fish at 2 each without moving the player: 45+4=49 stays in 13, while 78 stops at the
            // mark 80 and grows.
            p.play(0);
            p.calm();
            p.actors()[0][6]=1;
            p.set("health",new Integer(39));
            p.feed(0,1,9);
            p.frames(1);
            p.until(13,100);
            assertEquals(3,p.info(0)[0]);

            int[][] marks={{45,2,13,45+2*2},{78,1,14,80}};
            for(int[] m:marks){
                p.calm();
                int onmap=p.i("onmap");
                for(int n=1;n<=m[1];n++)
                    p.put(n,9,onmap+20*n,150,-1);
                int x=p.actors()[0][4];
                p.set("health",new Integer(m[0]));
                p.touch(0,true);
                assertEquals(19,p.i("state"));
                for(int n=0;n<50&&p.i("state")==19;n++)
                    p.frames(1);
                for(int n=1;n<=m[1];n++)
                    assertEquals(-1,p.actors()[n][0]);
                assertEquals(m[2],p.i("state"));
                assertEquals(m[3],p.i("health"));
                assertEquals(x,p.actors()[0][4]);
                p.until(13,100);
            }
            assertEquals("grew once more",5,p.info(0)[0]);
        });
    }
}
