/*
 * Implements a bottom-anchored toggle menu. Tapping the toggle slides it up and fans the items
 * out; tapping the toggle again, or any item, collapses them and slides the toggle back down.
 * onClick is the entry point. It runs open, startOpenAnimation and startSpread on the way out, and
 * close, startCollapse and hideItems on the way back, with each step started from the previous
 * animation's end callback. The shared busy flag makes onClick ignore clicks until a sequence
 * finishes, and height, refreshed on every global layout, positions the toggle.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.weltalor.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WgFuncMenu extends FrameLayout implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Called with the view id of a tapped item, before the menu collapses.
	 */
	public interface OnMenuItemClickListener {
		public void onItemClick(int itemId);
	}

	private String tag = "WgFuncMenu";
	private Context context;

	private List<View> items = new ArrayList();
	/**
	 * Id of the last tapped view. At the end of a spread, the item with this id is not made
	 * visible again.
	 */
	int clickedId = -1;
	/**
	 * Duration in milliseconds used by every translate animation in the menu.
	 */
	private int duration = 200;
	/**
	 * True from a click until the animation chain ends. onClick ignores clicks while it is set.
	 */
	boolean busy;

	int translateDistance;
	
	int height;
	private double angleOffset;
	private double angleStep;
	int bottomMargin = 0; //距离底部的距离
	/**
	 * Wrap-content params used both for the toggle button and for the whole menu once it has
	 * collapsed.
	 */
	private FrameLayout.LayoutParams closeParams;

	private int itemCount;
	OnMenuItemClickListener listener;
	private boolean isOpen;
	private int radius;
	private Animation slideInAnimation;

	private Animation slideOutAnimation;
	ImageButton toggleButton;
	FrameLayout.LayoutParams openParams;
	private int width;

	public WgFuncMenu(Context context) {
		super(context);
		this.init(context);
	}

	public WgFuncMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void open() {
		this.isOpen = true;
		startOpenAnimation();
	}

    //open
    private void startOpenAnimation()
    {  	
    	//重新调整位置
      this.openParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      // Uses the same gravity value 81 as closeParams, so the menu keeps its anchor while it grows
      // to fill its parent.
      this.openParams.gravity = 81;
      
      openParams.bottomMargin = bottomMargin;  // 将控件上移
      setLayoutParams(this.openParams);
      toggleButton.setLayoutParams(this.closeParams);
      // Slides the toggle up by translateDistance. fillAfter holds it there until the end callback
      // pins it with setY.
      Animation slideUp = new TranslateAnimation(0.0F, 0.0F, 0.0F, -this.translateDistance);

      slideUp.setFillAfter(true);
      slideUp.setDuration(this.duration);
      
      //动画监听器
      slideUp.setAnimationListener(new Animation.AnimationListener()
      {
        public void onAnimationEnd(Animation animation)
        {
          WgFuncMenu.this.toggleButton.setAnimation(null);
          WgFuncMenu.this.toggleButton.setImageResource(R.drawable.fun_menu_item_0_off);	// 按键
          // Fixes the toggle's final position once the animation is dropped. For example, height
          // 800, translateDistance 100 and a 60 px button give y = 640.
          WgFuncMenu.this.toggleButton.setY(WgFuncMenu.this.height - WgFuncMenu.this.translateDistance - WgFuncMenu.this.toggleButton.getHeight());
          WgFuncMenu.this.toggleButton.setVisibility(View.VISIBLE);
          // The toggle, and each item below, get this click listener only after the slide-up has
          // finished.
          WgFuncMenu.this.toggleButton.setOnClickListener(WgFuncMenu.this);
          WgFuncMenu.this.startSpread();
          
          for (int i = 0; i < items.size(); i++) {
        	  View itemView = items.get(i);
        	  itemView.setOnClickListener(WgFuncMenu.this);
          } 
        }
        
        public void onAnimationRepeat(Animation animation) {	  	  
        }

        public void onAnimationStart(Animation animation) {
		  // Also sets busy here, so the slide-up blocks clicks even when the sequence was not
		  // started from onClick.
		  busy = true;
        }
      });
      this.toggleButton.startAnimation(slideUp);
    }

    //选项展开
    final void startSpread()
    {
      TranslateAnimation itemAnimation = null;
      // Item 0 stays in place. Items 1 to itemCount-1 each take angle angleStep*i - angleOffset on
      // a circle of the given radius, start displaced by (dx, dy), and overshoot into their
      // laid-out spot. For example, radius 100 and an angle of -π/2 give dx 0 and dy -100, so the
      // item moves 100 px down into place.
      for (int i = 0; i < this.itemCount - 1; i++)
      {
        View itemView = items.get(i + 1);
        itemView.setVisibility(View.VISIBLE); //显示出view
        float dx = (float)(this.radius * Math.cos(this.angleStep * i - this.angleOffset));
        float dy = (float)(this.radius * Math.sin(this.angleStep * i - this.angleOffset));
        itemAnimation = new TranslateAnimation(dx, 0, dy, 0);

        itemAnimation.setFillAfter(true);
        itemAnimation.setDuration(this.duration);
        itemAnimation.setInterpolator(new OvershootInterpolator(2.0F));
        itemView.clearAnimation();
        itemView.startAnimation(itemAnimation);
      }
      // With fewer than two items nothing animates, so busy is cleared at once.
      if (itemAnimation == null)
      {
        this.busy = false;
        return;
      }
      // Only the last animation gets a listener. All the animations share one duration and start
      // together, so its end stands for all of them.
      itemAnimation.setAnimationListener(new Animation.AnimationListener()
      {
        public void onAnimationEnd(Animation animation)
        {
          for (int i = 0; i < WgFuncMenu.this.itemCount; i++)
          {
            View itemView = items.get(i);
            itemView.clearAnimation();
            
            // Every item except the one whose id matches clickedId is shown again once its
            // animation is cleared.
            if (itemView.getId() != WgFuncMenu.this.clickedId)
            	itemView.setVisibility(View.VISIBLE);
          }
          WgFuncMenu.this.busy = false;
        }
        
        public void onAnimationRepeat(Animation animation) {}
        
        public void onAnimationStart(Animation animation) {}
      });
    }
    
    //控件的消失
    private void startCollapse()
    {
      TranslateAnimation itemAnimation = null;
      // Mirror of startSpread: each item moves from its laid-out spot out to the same (dx, dy)
      // offset. fillAfter holds it there until hideItems clears it.
      for (int i = 0; i < this.itemCount - 1; i++)
      {
        View itemView = items.get(i + 1);
        float dx = (float)(this.radius * Math.cos(this.angleStep * i - this.angleOffset));
        float dy = (float)(this.radius * Math.sin(this.angleStep * i - this.angleOffset));
        itemAnimation = new TranslateAnimation(0.0F, dx, 0.0F, dy);
        itemAnimation.setFillAfter(true);
        itemAnimation.setDuration(this.duration);
        itemView.clearAnimation();
        itemView.startAnimation(itemAnimation);
      }
      
      // With no items to animate, the toggle is reset and hideItems runs right away.
      if (itemAnimation == null)
      {
        this.toggleButton.setImageResource(R.drawable.fun_menu_item_0);
        hideItems();
        return;
      }
      itemAnimation.setAnimationListener(new Animation.AnimationListener()
      {
        public void onAnimationEnd(Animation animation)
        {
          WgFuncMenu.this.toggleButton.setAnimation(null);
          WgFuncMenu.this.toggleButton.setImageResource(R.drawable.fun_menu_item_0);
          
          WgFuncMenu.this.hideItems();
        }
        
        public void onAnimationRepeat(Animation animation) {}
        
        public void onAnimationStart(Animation animation) {}
      });
    }
    
    //隐藏items
    final void hideItems()
    {
      // Every item is cleared and set GONE first. Once the iterator is exhausted, the toggle's
      // slide-down starts and the method returns.
      Iterator<View> iterator = this.items.iterator();
      while (true)
      {
        if (!iterator.hasNext())
        {
          // setY puts the button at the bottom, and the animation starts translateDistance above
          // it, which matches where the open step left it. With height 800, translateDistance 100
          // and a 60 px button, setY gives 740 and the slide starts at 640.
          this.toggleButton.setY(this.height - this.toggleButton.getHeight());
          this.toggleButton.setVisibility(View.VISIBLE);
          Animation slideDown = new TranslateAnimation(0.0F, 0.0F, -this.translateDistance, 0.0F);
          slideDown.setFillAfter(true);
          slideDown.setDuration(this.duration);
          slideDown.setAnimationListener(new Animation.AnimationListener()
          {
            public void onAnimationEnd(Animation animation)
            {
              // Shrinking back to closeParams and clearing busy come last, so clicks resume only
              // once the menu has fully closed.
              WgFuncMenu.this.setLayoutParams(WgFuncMenu.this.closeParams);
              WgFuncMenu.this.busy = false;
            }
            
            public void onAnimationRepeat(Animation animation) {}
            
            public void onAnimationStart(Animation animation) {}
          });
          this.toggleButton.startAnimation(slideDown);
          return;
        }
        
        View itemView = iterator.next();
        itemView.clearAnimation();
        itemView.setVisibility(View.GONE);
      }
    }
    
    public void close(){
      // Does nothing when the menu is not open, so repeated calls never start a second collapse.
      if (isOpen){
    	this.isOpen = false;
        startCollapse();
      }
    }
    
    public void init(Context context){
      this.context = context;
      // Empties the item list, so a repeated init starts from zero items.
      this.items.clear();
      this.bottomMargin = getResources().getDimensionPixelSize(R.dimen.wg_fcm_margin_bottom);
      // The listener stays registered, so height and width are refreshed after every layout pass.
      getViewTreeObserver().addOnGlobalLayoutListener(this);
      closeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      closeParams.gravity = 81;
      // Both animations are loaded from resources. Only slideOutAnimation gets a listener, which
      // shows the toggle when the animation ends.
      this.slideInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slip_in_from_bottom);
      this.slideOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slip_out_to_bottom);
      this.slideOutAnimation.setAnimationListener(new Animation.AnimationListener()
      {
        public void onAnimationEnd(Animation animation)
        {
          WgFuncMenu.this.toggleButton.setVisibility(View.VISIBLE);
        }
        
        public void onAnimationRepeat(Animation animation) {}
        
        public void onAnimationStart(Animation animation) {}
      });
    }
    
    @Override
    public void onClick(View view)
    {
      if (!busy)
      {
        // busy is set before any dispatch, so further taps are dropped until the animation chain
        // clears it.
        busy = true;
        this.clickedId = view.getId();
        // The toggle opens or closes the menu. Any other view is reported, then closes it.
        if (this.clickedId == this.toggleButton.getId())
        {
          if (this.isOpen) 
          	close();
          else
        	open();
        }
        else
        {
          if (this.listener != null)
            this.listener.onItemClick(this.clickedId);
          close();
        }
      }
    }
    
    @Override
    public void onGlobalLayout()
    {
      this.height = getHeight();
      this.width = getWidth();
    }
    
    public void setOnMenuItemClick(OnMenuItemClickListener listener)
    {
      this.listener = listener;
    }
  }
