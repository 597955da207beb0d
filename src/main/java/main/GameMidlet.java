/*
 * MIDlet entry point whose one-time setup builds a random session key, creates the boss hunter,
 * opens the socket client, loads account data, starts the GameApp thread, links the UI and its
 * panel to the shared Battle, prepares sound and shows the game canvas. A static flag makes later
 * startApp calls, such as after a pause, do nothing. exit stops the canvas loop and hands control
 * back to the platform.
 */
package main;

import java.util.Random;

import javax.microedition.midlet.MIDlet;

import unnamed.BossHunter;
import unnamed.GameCanvasLoop;
import unnamed.Ui;
import unnamed.Sound;
import unnamed.Battle;
import unnamed.GameSession;
import unnamed.SocketClient;

public class GameMidlet
 extends MIDlet {
  public static String IP = "203.0.113.10";
  public static int    PORT = 14445;
  
  public static String  IP2;
  public static int     PORT2;
  /**
   * Set in the constructor so initGame can pass this MIDlet to the canvas.
   */
  public static GameMidlet instance;
  
  private static boolean gameInitialized = false;
  public static boolean running;
  
 
  
  public static String VERSION = "0.1.0";

  public GameMidlet()
  {
    instance = this;
  }

  protected void destroyApp(boolean unconditional)
  {
  }

  protected void pauseApp(){ }

  public void startApp()
  {
    initGame();
  }

  /**
   * Builds 41 characters; each one is, with equal chance, a lowercase letter (97 plus 0 to 25
   * gives 'a' to 'z') or one decimal digit.
   */
  public String RandomKey() {
    Random rand;
    StringBuffer output = new StringBuffer();
    
    rand = new Random();
    for (int i = 0; i < 41; i++) {
        int x = rand.nextInt(2);
        if (x == 0) {
            output.append((char)(97 + rand.nextInt(26)));
        } else {
            output.append(rand.nextInt(10));
        }
    } // end for
    return output.toString();
  }

  public final void exit()
  {
    // The loop flag is cleared before notifyDestroyed so the canvas stops running.
    GameCanvasLoop.running = false;
    
    System.gc();
    notifyDestroyed();
  }

  public void initGame()
  {
    if (!gameInitialized)
    {
      GameSession.randomKey = RandomKey();
      
      BossHunter.getInstance();
      
      SocketClient.connect();
      
      GameCanvasLoop.lastInputTime = System.currentTimeMillis();
      GameSession.loadAccountData();
      new Thread(new GameApp()).start();
      Ui.getInstance().setBattle(Battle.getInstance());
      Ui.getPanel().setBattle(Battle.getInstance());
      Ui.getPanel().visible = false;
      Sound.init();
      GameApp.sound = new Sound();
      
      GameCanvasLoop.show(instance);
      // Set only after every step succeeds, so if a step throws, a later startApp runs the whole
      // setup again.
      gameInitialized = true;
    }
  }
}
