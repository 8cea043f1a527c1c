/*
 * MIDlet lifecycle that builds the game canvas, starts its runnable on a new thread at first start
 * and forwards later pauses and resumes to it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FeedingFrenzy extends MIDlet
{
 private static FishGameCanvas screen;
 private static boolean firstStart = true;
 private static Thread gameThread;

 public FeedingFrenzy() 
 {
  
  screen = new FishGameCanvas(this);
 }

 public void startApp() 
 {
  
  // The platform calls startApp again after pauseApp, so only the first call creates and starts
  // the thread.
  if(firstStart) 
  {
	  gameThread = new Thread(screen);
  Display.getDisplay(this).setCurrent(screen);
   
  gameThread.start();
  firstStart = false;
  }
  else
  {
   screen.resumeGame();
  }
 }

 public void pauseApp()
 {
  
  screen.pauseGame();
 }
 
 public void exitApp() 
 {
  
   
  // Destroys unconditionally.
  destroyApp(true);
 }

 public void destroyApp(boolean unconditional) 
 {
  
  notifyDestroyed();
 }
}
