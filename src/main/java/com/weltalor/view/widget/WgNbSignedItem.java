/*
 * Shows one signed-up entry with a face, date, name and body. The text views are public, so the
 * caller fills them, and setmUser stores the user that a face tap opens in the name card page.
 * launchActivity passes that user through appContext.dataCache under the given key and sends only
 * the key as the intent extra.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.view.emoji.EmojiconTextView;

public class WgNbSignedItem extends LinearLayout implements View.OnClickListener
{
    
    private Context context;
    
    private LayoutInflater inflater;
    
    private AppContext appContext;
    
    public WgFace face;
    
    public TextView date;
    
    public EmojiconTextView name;
    
    public EmojiconTextView body;
    
    private User user;
    
    public WgNbSignedItem(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }
    
    public WgNbSignedItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    public WgNbSignedItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }
    
    private void initView()
    {
        appContext = (AppContext)context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_nb_signed, this);
        face = (WgFace)findViewById(R.id.nb_signed_face);
        face.setOnClickListener(this);
        
        date = (TextView)findViewById(R.id.nb_signed_date);
        name = (EmojiconTextView)findViewById(R.id.nb_signed_name);
        body = (EmojiconTextView)findViewById(R.id.nb_signed_body);
        
    }
    
    /**
     * Puts data into the shared cache under str and puts str itself in the extra, so the started
     * activity must look the object up by that key. NEW_TASK is added because Android requires
     * that flag when startActivity is called from a context that is not an Activity.
     */
    protected void launchActivity(Class<?> cls, String str, Object data)
    {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.putExtra(AppConstants.EXTRA_DATA_KEY, str);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.dataCache.put(str, data);
        context.startActivity(intent);
    }
    
    @Override
    public void onClick(View v)
    {
        // Passes whatever user is stored at click time; if setmUser was never called, null is what
        // gets passed.
        final User cUser = user;
        if (v == face)
        {
            launchActivity(NameCardActivity.class, AppConstants.KEY_USER_CARD, cUser);
        }
        
    }
    
    public void setmUser(User user)
    {
        this.user = user;
    }
}
