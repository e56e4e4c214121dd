/*
 * Draws a row of star icons for showing or picking a rating. buildStars or buildStarsWithIds
 * creates the StarItemView children once, each an icon with an optional label under it, and
 * setStar fills the first N icons and empties the rest. Stars take clicks only when built with
 * ids, and a clicked star's id is turned back into a position that becomes the new rating. The
 * chosen size is stored before the loop, because each StarItemView reads it in its constructor.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppContext;

import java.util.ArrayList;
import java.util.List;

public class WgStar extends LinearLayout implements View.OnClickListener
{
    private AppContext appContext;
    
    private Context context;
    
    private LayoutInflater inflater;
    
    /** 星星尺寸：0 小，1 普通，2 大，3 极小 */
    private int starSize = 0;
    
    private int starCount = 5;//默认5颗星星
    
    /**
     * Set on the first build, so later build calls return at once, even with a different size or
     * count.
     */
    private boolean built;
    
    /**
     * Star i gets id idBase + i and onClick subtracts it again, so the third star (id 12002) gives
     * index 2 and a rating of 3.
     */
    private final int idBase = 12000;
    
    private List<StarItemView> items = new ArrayList<StarItemView>();
    
    private int star = 0;
    
    private Resources resources;
    
    public WgStar(Context context, int myStyleId)
    {
        super(context);
        this.context = context;
        initView();
    }
    
    public WgStar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    public WgStar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }
    
    private void initView()
    {
        appContext = (AppContext)context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        resources = this.getResources();
        setOrientation(HORIZONTAL);
    }
    
    protected int getPixelSize(int pixels)
    {
        return resources.getDimensionPixelSize(pixels);
    }
    
    public void buildStars(int size, int starCounts, String[] labels)
    {
        buildStarsWithIds(size, starCounts, labels, false);
    }
    
    /**
     * @param size 大小为0,1,2,3
     */
    public void buildStarsWithIds(int size, int starCounts, String[] labels, boolean withIds)
    {
        if (built)
        {
            return;
        }
        built = true;
        this.starSize = size;
        this.starCount = starCounts;
        // When labels are given, the array must hold at least starCounts entries, since entry i is
        // read for every star.
        for (int i = 0; i < starCounts; i++)
        {
            StarItemView starItemView = new StarItemView(context);
            starItemView.setFilled(false);
            if (labels != null)
            {
                starItemView.setLabel(labels[i]);
            }
            if (withIds)
            {
                // Ids are assigned together with the click listener, so every view reaching
                // onClick carries an id in the idBase range.
                starItemView.setId(idBase + i);
                starItemView.setOnClickListener(this);
            }
            items.add(starItemView);
            addView(starItemView);
        }
    }
    
    public int getStar()
    {
        return star;
    }
    
    @Override
    public void onClick(View v)
    {
        int i = v.getId() - idBase;
        setStar(i + 1);
    }
    
    /**
     * The value is stored before the range check, so getStar returns it even when it is 0 or above
     * the count and the icons keep their previous fill. With five stars and a rating of 3, icons 0
     * to 2 are filled and icons 3 and 4 are emptied.
     */
    public void setStar(int star)
    {
        this.star = star;
        if (star <= 0 || star > this.starCount)
        {
            return;
        }
        for (int i = 0; i < star; i++)
        {
            StarItemView itemView = items.get(i);
            itemView.setFilled(true);
        }
        for (int i = star; i < starCount; i++)
        {
            StarItemView itemView = items.get(i);
            itemView.setFilled(false);
        }
    }
    
    private class StarItemView extends LinearLayout
    {
        private ImageView icon;
        
        private TextView label;
        
        private LayoutParams layoutParams;
        
        public StarItemView(Context context)
        {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            
            // Sizes 0 to 3 each pick a square dimension, and only the big size also gets 15-pixel
            // side margins.
            if (starSize == 0)
            {
                layoutParams = new LayoutParams(getPixelSize(R.dimen.star_small_size), getPixelSize(R.dimen.star_small_size));
                
            }
            else if (starSize == 1)
            {
                layoutParams = new LayoutParams(getPixelSize(R.dimen.star_normal_size), getPixelSize(R.dimen.star_normal_size));
            }
            else if (starSize == 2)
            {
                layoutParams = new LayoutParams(getPixelSize(R.dimen.star_big_size), getPixelSize(R.dimen.star_big_size));
                layoutParams.leftMargin=15;
                layoutParams.rightMargin=15;
            }
            else if (starSize == 3)
            {
                layoutParams = new LayoutParams(getPixelSize(R.dimen.star_tiny_size), getPixelSize(R.dimen.star_tiny_size));
            }
            
            icon = new ImageView(WgStar.this.context);
            icon.setLayoutParams(layoutParams);
            addView(icon);
            label = new TextView(WgStar.this.context);
            label.setMaxWidth(25);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.GRAY);
            // setTextSize(float) takes scaled pixels, so the pixel dimension is divided by the
            // screen density: 28 pixels at density 2 gives 14.
            label.setTextSize(getPixelSize(R.dimen.text_size_normal2) / appContext.getDisplayMetrics().density);
            label.setVisibility(View.GONE);
            addView(label);
        }
        
        /**
         * Null or empty text hides the label, so it takes no space under the icon.
         */
        private void setLabel(String name)
        {
            if (name == null || name.equals(""))
            {
                label.setVisibility(View.GONE);
            }
            else
            {
                label.setVisibility(View.VISIBLE);
                label.setText(name);
            }
        }
        
        /**
         * Filled and empty stars differ only in the background drawable on the icon.
         */
        public void setFilled(boolean filled)
        {
            
            if (filled)
            {
                icon.setBackgroundResource(R.drawable.merchant_icon_star_c);
            }
            else
            {
                icon.setBackgroundResource(R.drawable.merchant_icon_star_d);
            }
        }
    }
    
}
