/*
 * Runs an in-game shop overlay with four items, a highlighted selection and a scrolling tip line
 * across the top. update reads GameManager keys: while a purchase handler is running, it forwards
 * the keys to that handler; otherwise it moves the selection, closes the shop, or creates a
 * handler for the chosen item. applyItem is polled to grow the panel open and, once the handler
 * reports it is no longer active, applies a successful purchase and persists most of them in the
 * "sms" record store. paint draws either the handler or the menu.
 */
package unnamed;

import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopMenu {
    
    /**
     * Ranges over 0..3 and wraps at both ends.
     */
    private int selected;	//选择项的ID
    private Player player;
    //矩形框的宽，高
    public int panelWidth, panelHeight;
    //菜单在屏幕的位置（X,Y坐标）
    public int panelX, panelY;
    /**
     * applyItem switches on `selected`, not on this, so the two must agree; they stay in step
     * because update sends keys only to the handler while it is active.
     */
    int chosenIndex;
    public GameState gameState = GameState.getInstance();
	private RecordManager recordStore;
    /**
     * One row per item: column 0 is the description, column 1 the refusal message; update sets
     * tipIndex to 1 only for items 0 and 2.
     */
    String [][] tips =new String[][]{
    		{"购买顶级的激光火力，秒杀一切","已经购买！"},
    		{"购买超必杀，随意爽快施放",""},
    		{"购买护盾，战机免疫伤害，持续60秒","护罩正在使用，请稍后购买！"},
    		{"购买复活，连续续命，精彩不间断",""},
    		};
    //提示文字滚动的偏移量
    private int scrollX;
    //提示文字的下标，菜单图片中每项的宽，高
    int tipIndex, itemWidth, itemHeight;
   
    Background background;
    boolean active;
    private GameManager gameManager = GameManager.getInstance();
    Image ok,cancel,selector,tipBar,storeMenu;
    /**
     * Null while idle; a new one is created for each purchase and dropped by applyItem once its
     * result has been applied.
     */
    private SmsHandler animation;
	public ShopMenu(Player player)
	{
	    loadResources();
	    this.player = player;
	    this.selected = 0; 
		this.active = true;
	}
	/**
	 * Centres a 120 by 120 panel on a 240 by 320 screen, at (60, 100); storemenu.png holds the
	 * four item rows stacked, so each row is a quarter of its height. The extra colour argument is
	 * passed only when gameState.supportsAlpha is set.
	 */
	public void loadResources(){
		panelWidth = 120;
		panelHeight = 120;
		panelX = (240 - panelWidth) >> 1;
		panelY = (320 - panelHeight) >> 1;
		this.background = new Background();
		ok = GraphicsUtil.loadImage("/images/ok.png");
		cancel =GraphicsUtil.loadImage("/images/cancel.png");
		storeMenu =GraphicsUtil.loadImage("/images/storemenu.png");
		itemWidth = storeMenu.getWidth();
		itemHeight = storeMenu.getHeight()/4;
		if (gameState.supportsAlpha) {
			selector=GraphicsUtil.createPanel(panelWidth - 9,itemHeight+4,14815456,2130706432);
			tipBar =GraphicsUtil.createPanel(240, Fonts.fontHeight, 2376783,1593835520);
		} else {
			selector=GraphicsUtil.createPanel(panelWidth - 9,itemHeight+4,14815456);
			tipBar =GraphicsUtil.createPanel(240, Fonts.fontHeight, 2376783);
		}
	}
	public void release()
	{
		background.release();
		animation = null;
		this.background = null;
		ok=null;
		cancel=null;
		selector=null;
		tipBar=null;
		storeMenu=null;
		}
	/*
	 * 处理玩家的按键行为
	 */
	public void update()
	{
	    if( !this.active )
	        return;
		  // Keys 4 and 256 are sent as 4096 and 8192, so the handler sees one code for each
		  // direction.
		  if(null != animation && animation.active == true)
		  {
		  	if( gameManager.hasKey(262144) ) {
		  		animation.handleKey(262144);
			}
			if( gameManager.hasKey(131072) ) {
				animation.handleKey(131072);
			}
			if( gameManager.hasKey(4096) ||gameManager.hasKey(4)) {
				animation.handleKey(4096);
			}
			if( gameManager.hasKey(8192)|| gameManager.hasKey(256)) {
				animation.handleKey(8192);
			}
		   
	  }
	  else
	  {
		if (gameManager.hasKey(262144)) { //退出商店
			  gameState.shopOpen = false;
			   gameState.scene.state = gameState.scene.stateMain;
			release();
		}
		if(gameManager.hasKey(4096)||gameManager.hasKey(4)) {
			// From item 0, up wraps to 3. Resetting scrollX and tipIndex restarts the tip line at
			// the new item's description.
			selected = selected - 1 < 0 ? (4-1) : selected - 1; 
				   //选择项向前移一项
				   scrollX=120;
				   tipIndex=0;
		   }
			if( gameManager.hasKey(8192)||gameManager.hasKey(256)) {
				selected = selected + 1 > 3 ? 0 : selected + 1; 
				   //选择项向后推后一项
				   scrollX=120;
				   tipIndex=0;
		   }	//确认购买
			if( gameManager.hasKey(65536) || gameManager.hasKey(32)||gameManager.hasKey(131072) )
		   {
			switch( selected ) {
			// The early return skips the clearKeys at the end, so the keys are cleared here.
			case 0:
				if(gameState.superPowerBought==true)
				{
					 System.out.println("已经购买！");
					 tipIndex=1;
					 gameManager.clearKeys();
					 return;
				}
					     chosenIndex = 0; 
				         break;
			case 1:
						  
						   chosenIndex = 1; 
		        	   break;
			case 2:
			        	   // A shield cannot be bought while shieldTime is above zero.
			        	   if (gameState.shieldTime > 0) {
								System.out.println("护罩使用中，请稍后购买！");
								tipIndex=1;
								gameManager.clearKeys();
								 return;
							}else{
							
						    
						   chosenIndex = 2; 
						   }        	  
		        	   break;
			case 3:
					     
						   chosenIndex = 3; 
		        	   break;
			}
			animation = new SmsHandler(); 
			animation.start(chosenIndex);
		   }
	  }
	  gameManager.clearKeys();
	}
	//面板展开时的当前宽，高
	private int growWidth, growHeight;
	/**
	 * Each call widens the panel by 30 until it reaches panelWidth, so it opens over four calls
	 * (30, 60, 90, 120), and it is recentred each time; at a width of 60 it starts at x = 90.
	 */
	public void applyItem()
	{
		if(!this.active )
		return;
		if( growWidth < panelWidth) {
			growWidth += 30;
			growHeight += 30;
			panelX = (240 - growWidth) >> 1;
			panelY = (320 - growHeight) >> 1;
		}
	  // Setting animation to null afterwards means each result is applied only once.
	  if( null != animation && animation.active == false)
	  {
		  switch( selected ) {
		  case 0:
			
			   if(animation.isSuccess() )
	           {
	        	   System.out.println("购买超级火力成功");
	        	   GameState.power = 5;
	        	   gameState.superPowerBought=true;
		        	// Saved as a boolean under "superpower"; failures are printed and the purchase
		        	// stays in memory.
		        	DataOutputStream dos = null;
		   			recordStore = new RecordManager();
		   			recordStore.openStore("sms");
		   			try {
		   				dos = recordStore.getOutputStream ("superpower", false);
		   				dos.writeBoolean (gameState.superPowerBought);
		   				recordStore.commit ("superpower");
		   				dos.close ();
		   				dos = null;
		   			} catch (Exception e) {
		   				e.printStackTrace ();
		   			}finally {
		   				try {if (dos != null) dos.close ();} catch (Exception e) {e.printStackTrace ();}
		   			}
		   			recordStore = null;
	           }
	           else
	        	   System.out.println("Fail0"); 
			   break;
		  case 1:
			  if(animation.isSuccess() )
	           {
	        	   System.out.println("Success1");
	        	   // Each success adds 15, and the new total is saved under "bisha".
	        	   gameState.bishaCount+=15;
	        	   DataOutputStream dos = null;
		   			recordStore = new RecordManager();
		   			recordStore.openStore("sms");
		   			try {
		   				dos = recordStore.getOutputStream ("bisha", false);
		   				dos.writeInt (gameState.bishaCount);
		   				recordStore.commit ("bisha");
		   				dos.close ();
		   				dos = null;
		   			} catch (Exception e) {
		   				e.printStackTrace ();
		   			}finally {
		   				try {if (dos != null) dos.close ();} catch (Exception e) {e.printStackTrace ();}
		   			}
		   			recordStore = null;
	           }
	           else
	        	   System.out.println("Fail1");
			  break;
		  case 2:
			  if(animation.isSuccess() )
	           {
	        	   System.out.println("Success2");
	        	   // Unlike the other purchases, the shield is not written to the record store.
	        	   gameState.shieldTime = 1500;
	           }
	           else
	        	   System.out.println("Fail2");
			  break;
		  case 3:
			  if(animation.isSuccess() )
	           {
	        	   System.out.println("Success3");
	        	   // Each success adds 10 lives, and the new total is saved under "fuhuo".
	        	   gameState.lives += 10;
	        	   DataOutputStream dos = null;
		   			recordStore = new RecordManager();
		   			recordStore.openStore("sms");
		   			try {
		   				dos = recordStore.getOutputStream ("fuhuo", false);
		   				dos.writeInt (gameState.lives);
		   				recordStore.commit ("fuhuo");
		   				dos.close ();
		   				dos = null;
		   			} catch (Exception e) {
		   				e.printStackTrace ();
		   			}finally {
		   				try {if (dos != null) dos.close ();} catch (Exception e) {e.printStackTrace ();}
		   			}
		   			recordStore = null;
	           }
	           else
	        	   System.out.println("Fail3");
			  break;
		  }
	   animation = null;
	  }
	}
	public void paint(Graphics g)
	{	
	    if( !this.active ) 
	        return; 
		// While the handler is running, it draws in place of the whole menu.
		if( animation != null &&  animation.active == true)
			animation.paint(g);
		else
		{
			background.draw(g, panelX, panelY, 0,growWidth,growHeight,false);
			// Rows are spaced itemHeight + 4 apart, starting at 160 - 2 * (itemHeight + 4); with
			// an itemHeight of 20 they sit at 112, 136, 160 and 184, and the selector for row 1 is
			// drawn at 134.
			if( growWidth >= panelWidth) 
				g.drawImage(selector, 120,160 - ((itemHeight+4)<<1)-2+(selected*(itemHeight+4)),Graphics.TOP | Graphics.HCENTER);
			
			if( growWidth >= panelWidth)	{
				GraphicsUtil.drawRegion(g, storeMenu,
						0,0, itemWidth, itemHeight,
						0, 120,160 - ((itemHeight+4)<<1),
						Graphics.TOP | Graphics.HCENTER);
				GraphicsUtil.drawRegion(g, storeMenu,
						0,itemHeight, itemWidth, itemHeight,
						0, 120,160 - (itemHeight+4),
						Graphics.TOP | Graphics.HCENTER);
				GraphicsUtil.drawRegion(g, storeMenu,
						0,itemHeight<<1, itemWidth, itemHeight,
						0, 120, 160,
						Graphics.TOP | Graphics.HCENTER);
				GraphicsUtil.drawRegion(g, storeMenu,
						0,(itemHeight*3), itemWidth, itemHeight,
						0, 120, 160+(itemHeight+4),
						Graphics.TOP | Graphics.HCENTER);
			}
			g.drawImage(tipBar,0,0, 0);
			
			int tipWidth =Fonts.smallFont.stringWidth(tips[selected][tipIndex]);
			// A tip wider than the screen is drawn at 240 - scrollX and moves 2 pixels left on
			// each paint until scrollX passes 240 + tipWidth, then it starts again from the right
			// edge.
			if (tipWidth > 240 ) {
				GraphicsUtil.drawString(tips[selected][tipIndex], 240 - scrollX, 0, Graphics.TOP | Graphics.LEFT,
						0xc3eee3, g);
				if (scrollX < 240 + tipWidth)
				{
					scrollX += 2;
				}
				else
				{
					scrollX = 0;
				}
			}
			else 
				GraphicsUtil.drawString(tips[selected][tipIndex], 120, 0, Graphics.TOP | Graphics.HCENTER,
						0xc3eee3, g);
		}
		// The ok and cancel icons appear only while no handler exists, so they are hidden between
		// the end of a purchase and the next applyItem.
		if( animation == null)
		{
			if(Fonts.softKeysSwapped)
			{
				g.drawImage(cancel, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(ok, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
		    }
		    else
		    {
		    	g.drawImage(ok, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(cancel, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
		    }
		}
	}
}
