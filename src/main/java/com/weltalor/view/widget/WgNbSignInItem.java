/*
 * Shows one sign-in entry as a row. initView inflates the layout and routes clicks on the face,
 * the two buttons and the row itself to this view's own onClick. setSignVoInfos then copies a
 * SignVoInfos into the text views and hides each optional field that is empty. The entry's status
 * decides the rest: status 0 shows the reject and accept buttons, and any other status hides them
 * and lets updateMark show a stamp drawable. Clicks become numeric action codes for a
 * SignInItemListener, except the face, which opens the name card page; setSignVoInfos has to run
 * before any click or updateMark, because both read the stored entry.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.SignVoInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.utils.DateUtil;

public class WgNbSignInItem extends LinearLayout implements View.OnClickListener
{
    private Context context;
    private AppContext appContext;
    
    private LayoutInflater inflater;
    
    public WgFace face;
    
    private TextView wkName;
    
    private TextView realName;
    
    private TextView phone;
    
    private TextView email;
    
    private TextView college;
    
    private TextView classGrade;
    
    private TextView studentNo;
    
    private TextView smark;
    
    private TextView time;
    
    private SignInItemListener listener;
    
    private TextView rejectBtn;
    
    private TextView acceptBtn;
    
    private ImageView checkIcon;
    
    private boolean showCb;
    
    private SignVoInfos signInfo;
    
    private TextView markView;
    
    private int[] theme = AppConstants.DEFAULT_THEME;
    
    /**
     * Receives row actions: onAction gets 1 for the reject button, 0 for accept and 100 for a tap
     * elsewhere on the row, each time with the entry last bound by setSignVoInfos.
     */
    public interface SignInItemListener
    {
        public void onAction(int action, SignVoInfos signInfo);
    }
    
    public WgNbSignInItem(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }
    
    public WgNbSignInItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    public WgNbSignInItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }
    
    /**
     * All three constructors end here, so every instance has found its child views and set up its
     * click wiring before any setter runs. The cast requires the application object to be an
     * AppContext.
     */
    private void initView()
    {
        appContext = (AppContext)context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.wg_nb_sign_in, this);
        
        face = (WgFace)findViewById(R.id.wg_nb_sign_in_face);
        face.setOnClickListener(this);
        wkName = (TextView)findViewById(R.id.wg_nb_sign_in_wk_name);
        realName = (TextView)findViewById(R.id.wg_nb_sign_in_real_name);
        phone = (TextView)findViewById(R.id.wg_nb_sign_in_phone);
        smark = (TextView)findViewById(R.id.wg_nb_sign_in_smark);
        email = (TextView)findViewById(R.id.wg_nb_sign_in_email);
        college = (TextView)findViewById(R.id.wg_nb_sign_in_college);
        classGrade = (TextView)findViewById(R.id.wg_nb_sign_in_class);
        studentNo = (TextView)findViewById(R.id.wg_nb_sign_in_student_no);
        time = (TextView)findViewById(R.id.wg_nb_sign_in_time);
        
        rejectBtn = (TextView)findViewById(R.id.wg_nb_sign_in_reject);
        rejectBtn.setOnClickListener(this);
        
        acceptBtn = (TextView)findViewById(R.id.wg_nb_sign_in_accept);
        acceptBtn.setOnClickListener(this);
        
        checkIcon = (ImageView)findViewById(R.id.wg_nb_sign_in_check);
        
        markView = (TextView)findViewById(R.id.wg_nb_sign_in_mark);
        
        // Registering the row itself means taps outside the face and buttons still reach onClick,
        // where they become action 100.
        this.setOnClickListener(this);
        
    }
    
    /**
     * Status 0 hides the stamp, 1 shows the accepted drawable and -1 the rejected one. Any other
     * status leaves the stamp exactly as the previous bind left it, which matters when a row is
     * reused.
     */
    public void updateMark()
    {
        if (signInfo.getStatus() == 0)
        {
            markView.setVisibility(View.GONE);
        }
        else if (signInfo.getStatus() == 1)
        {
            markView.setVisibility(View.VISIBLE);
            markView.setBackgroundResource(R.drawable.nb_accepted);
        }
        else if (signInfo.getStatus() == -1)
        {
            markView.setVisibility(View.VISIBLE);
            markView.setBackgroundResource(R.drawable.nb_reject);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // Views are matched by identity against the stored children, so only the four registered
        // views trigger anything. With no listener set, button and row taps are dropped, while a
        // face tap still opens the page.
        if (v == rejectBtn)
        {
            if (listener != null)
            {
                listener.onAction(1, signInfo);
            }
        }
        else if (v == acceptBtn)
        {
            if (listener != null)
            {
                listener.onAction(0, signInfo);
            }
            
        }
        else if (v == face)
        {
            // Hands the entry's user object to the name card page under KEY_SIGN_IN_USER through
            // appContext.openActivity.
            appContext.openActivity(NameCardActivity.class, AppConstants.KEY_SIGN_IN_USER, signInfo.getUserVo());
        }
        else if (v == this)
        {
            if (listener != null)
            {
                listener.onAction(100, signInfo);
            }
            
        }
        
    }
    
    public void setOnWgNbSignInItemListener(SignInItemListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Only toggles the check icon's visibility; which icon it shows comes from the entry's
     * selected flag in setSignVoInfos.
     */
    public void setShowCb(boolean show)
    {
        showCb = show;
        checkIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    public void setSignVoInfos(SignVoInfos signInfo)
    {
        this.signInfo = signInfo;
        // The user name uses INVISIBLE rather than GONE, so it keeps its space in the layout when
        // empty, while every other optional field collapses entirely.
        if (TextUtils.isEmpty(signInfo.getUserName()))
        {
            wkName.setVisibility(View.INVISIBLE);
        }
        else
        {
            wkName.setVisibility(View.VISIBLE);
            wkName.setText(signInfo.getUserName());
        }
        
        if (TextUtils.isEmpty(signInfo.getName()))
        {
            realName.setVisibility(View.GONE);
        }
        else
        {
            realName.setVisibility(View.VISIBLE);
            realName.setText(signInfo.getName());
        }
        
        if (TextUtils.isEmpty(signInfo.getLinkPhone()))
        {
            phone.setVisibility(View.GONE);
        }
        else
        {
            phone.setVisibility(View.VISIBLE);
            // Each field that is present gets a fixed label prefix before its value.
            // TextUtils.isEmpty treats null and "" alike, so either one hides the view.
            phone.setText("电 话： " + signInfo.getLinkPhone());
        }
        
        if (TextUtils.isEmpty(signInfo.getLinkEmail()))
        {
            email.setVisibility(View.GONE);
        }
        else
        {
            email.setVisibility(View.VISIBLE);
            email.setText("邮 箱： " + signInfo.getLinkEmail());
        }
        
        if (TextUtils.isEmpty(signInfo.getCollege()))
        {
            college.setVisibility(View.GONE);
        }
        else
        {
            college.setVisibility(View.VISIBLE);
            college.setText("院 系： " + signInfo.getCollege());
        }
        
        if (TextUtils.isEmpty(signInfo.getLinkGrades()))
        {
            classGrade.setVisibility(View.GONE);
        }
        else
        {
            classGrade.setVisibility(View.VISIBLE);
            classGrade.setText("班 级： " + signInfo.getLinkGrades());
        }
        
        if (TextUtils.isEmpty(signInfo.getStudentNo()))
        {
            studentNo.setVisibility(View.GONE);
        }
        else
        {
            studentNo.setVisibility(View.VISIBLE);
            studentNo.setText("学 号： " + signInfo.getStudentNo());
        }
        
        if (TextUtils.isEmpty(signInfo.getSmark()))
        {
            smark.setVisibility(View.GONE);
        }
        else
        {
            smark.setVisibility(View.VISIBLE);
            smark.setText("留 言： " + signInfo.getSmark());
        }
        
        if (TextUtils.isEmpty(signInfo.getCreateTime()))
        {
            time.setVisibility(View.GONE);
            
        }
        else
        {
            time.setVisibility(View.VISIBLE);
            // The stored creation time is passed through DateUtil.friendly_time rather than shown
            // as it is.
            time.setText(DateUtil.friendly_time(signInfo.getCreateTime()));
        }
        
        if (signInfo.isSelected())
        {
            checkIcon.setBackgroundResource(R.drawable.checked);
        }
        else
        {
            checkIcon.setBackgroundResource(R.drawable.uncheck);
        }
        
        // Only a pending entry (status 0) can still be accepted or rejected, so every other status
        // hides the buttons and updateMark shows the outcome stamp instead.
        if (signInfo.getStatus() == 0)
        {
            rejectBtn.setVisibility(View.VISIBLE);
            acceptBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            rejectBtn.setVisibility(View.GONE);
            acceptBtn.setVisibility(View.GONE);
        }
        updateMark();
    }
    
    /**
     * Only the user name colour changes. It is read from index 7, so the array needs at least
     * eight entries.
     */
    public void setTheme(int[] theme)
    {
        this.theme = theme;
        wkName.setTextColor(theme[7]);
    }
}
