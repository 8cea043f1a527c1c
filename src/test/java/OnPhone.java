import org.junit.After;
import org.junit.Before;

/** A test that starts the game on a fresh phone, with an empty record store, and ends it afterwards. */
abstract class OnPhone
{
    /**
     * Key codes the default device gives the arrows, select and soft keys.
     */
    static final int UP=-1,DOWN=-2,LEFT=-3,RIGHT=-4,FIRE=-5,SOFT1=-6,SOFT2=-7;

    Phone p;

    @Before
    public void start() throws Exception
    {
        p=new Phone(false);
    }

    @After
    public void stop() throws Throwable
    {
        p.close();
    }
}
