/*
 * A custom action bar that inflates one layout holding a home button, a title, two tab buttons, an
 * effect action and a search box. Its setters change the text, icons, visibility, selection and
 * click listeners of those parts. The constructor has to run first: it binds every child view and
 * wires the search box so the clear button appears only while text is present. It also applies the
 * title attribute from XML. Listeners passed in are attached straight to the child views, so the
 * bar keeps no state beyond the view references themselves.
 */
package com.talnolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.lib.R;

/**
 * 使用扩展的Actionbar, 提供左侧按钮、标题、tab布局、Effect动作和搜索框的显示控制，
 * 使用接口提供对点击动作的监听。
 */
public class ActionBarExtend extends ActionBar {
    private TextView mHomeBtn;
    private LayoutInflater mInflater;
    private TextView mTitleView;
    private TextView mActionsEffect;
    private LinearLayout mTabs;
    public Button mLeftTabBtn;
    public Button mRightTabBtn;
    private View mBarView;
    private LinearLayout mSearchview;
    private EditText mEtSearch = null;
    private ImageButton mBtnClearSearchText = null;

    /**
     * ActionBarExtend extends ActionBar.
     * 
     * @param context
     *          上下文
     * @param attrs
     *          属性集
     */
    public ActionBarExtend(Context context, AttributeSet attrs) {
        super(context, attrs);

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent and then added with addView, so the root's layout
        // params come from addView and not from the XML root.
        mBarView = mInflater.inflate(R.layout.widget_actionbar_extend, null);
        addView(mBarView);

        mHomeBtn = (TextView) mBarView.findViewById(R.id.actionbar_home_btn);
        mLeftTabBtn = (Button) mBarView
                .findViewById(R.id.actionbar_left_tabbtn);
        mRightTabBtn = (Button) mBarView
                .findViewById(R.id.actionbar_right_tabbtn);
        mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_title);
        mActionsEffect = (TextView) mBarView
                .findViewById(R.id.actionbar_effect);
        mTabs = (LinearLayout) mBarView.findViewById(R.id.actionbar_tabs);
        mSearchview = (LinearLayout) mBarView
                .findViewById(R.id.iss_actionbar_searchview);

        // These two lookups start from this view rather than mBarView. They find the search field
        // and clear button only because addView above has already attached the inflated layout.
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mBtnClearSearchText = (ImageButton) findViewById(R.id.btn_clear_search_text);
        // The left tab starts selected, the same state that setCurrentIndex(0) produces.
        mLeftTabBtn.setSelected(true);

        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            	// Non-empty text shows the clear button, and empty or null text hides it with
            	// GONE. For example, typing "a" shows it, and clearing the field through the
            	// button below fires this callback with length 0 and hides it again.
            	if (s != null && s.length() > 0) {
                    if (!mBtnClearSearchText.isShown()) {
                        mBtnClearSearchText.setVisibility(View.VISIBLE);
                    }
                } else {
                    mBtnClearSearchText.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // 设置按键点击监听器
        mEtSearch.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                }
                // Returning false leaves every key, Enter included, to the field's normal
                // handling.
                return false;
            }
        
        });

        mBtnClearSearchText.setOnClickListener(new OnClickListener() {
        
            @Override
            public void onClick(View v) {
               // Setting empty text runs the watcher above, which hides this button again.
               mEtSearch.setText("");
        }
      });
        
    
        // The title attribute is read only after mTitleView is bound, because setTitle writes into
        // it. The TypedArray is recycled once the value is read.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ActionBar);

        CharSequence title = a.getString(R.styleable.ActionBar_title);
        if (title != null) {
            setTitle(title.toString());
        }

        a.recycle();
    }

    /**
     * 设置搜索框按键监听
     * 
     * @param onKeyListener
     *          OnKeyListener
     */
    public void setSearchViewOnKeyListener(View.OnKeyListener onKeyListener) {
        // A View holds a single key listener, so this replaces the one installed by the
        // constructor.
        mEtSearch.setOnKeyListener(onKeyListener);
    }
    
    /**
     * 设置搜索框文本监听
     * 
     * @param textWatcher
     *          TextWatcher
     */
    public void setSearchViewTextChangedListener(TextWatcher textWatcher) {
        // The watcher is added, not swapped in, so the constructor's watcher keeps toggling the
        // clear button alongside the caller's watcher.
        mEtSearch.addTextChangedListener(textWatcher);
    }
   
    /**
     * 设置 Effect
     * 
     * @param text
     *          text
     * @param drawable
     *          image
     */
    public void setEffectAction(String text, int drawable) {
        mActionsEffect.setText(text);
        // The drawable resource id goes to the left of the text. Passing 0 removes any left icon,
        // and the zeros clear any top, right or bottom icon.
        mActionsEffect.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }
    
    /**
     * 设置显示当前被选中的tab
     * @param position
     *            被选中的下标 0：左选中 1：右选中
     */
    @Override
    public void setCurrentIndex(int position) {
        // For 0 or 1, exactly one tab ends selected. Any other value, such as -1 or 2, deselects
        // both tabs.
        switch (position) {
        case 0:
            mLeftTabBtn.setSelected(true);
            mRightTabBtn.setSelected(false);
            break;
        case 1:
            mLeftTabBtn.setSelected(false);
            mRightTabBtn.setSelected(true);
            break;
        default:
            mLeftTabBtn.setSelected(false);
            mRightTabBtn.setSelected(false);
        }
    }

    @Override
    public void setLeftImage(Drawable drawable) {
        // Only the left drawable is set; the nulls clear any top, right or bottom drawable on the
        // home button.
        mHomeBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    @Override
    public void setLeftImage(int drawable) {
        mHomeBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }

    public void setHomeActionText(String homeActionText) {
        mHomeBtn.setText(homeActionText);
    }

    public void setHomeActionText(int homeActionText) {
        // The int overload treats its argument as a string resource id, not as a number to
        // display.
        mHomeBtn.setText(homeActionText);
    }

    /**
     * 设置tab下标对应的text内容
     * 
     * @param index
     *            tab下标
     * @param string
     *            显示内容
     */
    public void setTabText(int index, String string) {
        // Only index 0 (left tab) and index 1 (right tab) are handled. Other indexes are ignored
        // without an error.
        switch (index) {
        case 0:
            mLeftTabBtn.setText(string);
            break;
        case 1:
            mRightTabBtn.setText(string);
            break;
        default:
            break;
        }
    }

    /**
     * 设置tab下标对应的text内容
     * 
     * @param index
     *            tab下标
     * @param string
     *            显示内容的资源ID
     */
    public void setTabText(int index, int string) {
        switch (index) {
        case 0:
            // The id is resolved through the context's Resources, which throws if no string
            // resource has that id.
            mLeftTabBtn.setText(getContext().getResources().getString(string));
            break;
        case 1:
            mRightTabBtn.setText(getContext().getResources().getString(string));
            break;
        default:
            break;
        }
    }
    
    /**
     * 设置是否显示左边控制按钮
     * @param enable
     *            显示按钮
     */
    @Override
    public void setDisplayLeftViewEnabled(boolean enable) {
        // GONE also frees the button's space, so the views beside it shift into the gap.
        mHomeBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    
    /**
     * 设置是否显示中间搜索栏
     * @param enable
     *            显示搜索栏
     */
    public void setDisplaySearchViewEnabled(boolean enable) {
        mSearchview.setVisibility(enable ? View.VISIBLE : View.GONE);
    }
    
    /**
     * 设置是否显示 Effect
     * @param enable
     *            显示 Effect
     */
    public void setDisplayEffectEnabled(boolean enable) {
        // Unlike the other toggles here, this one uses INVISIBLE, so the hidden effect view keeps
        // its space and the neighbouring views do not move.
        mActionsEffect.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }
    
    /**
     * 设置是否显示tab控制条
     * @param enable
     *            true显示，false不显示
     */
    public void setDisplayActionBarTabEnabled(boolean enable) {
        mTabs.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置左边动作点击监听器
     * @param l
     *            监听器
     */
    public void setOnHomeActionClickListener(OnClickListener l) {
        mHomeBtn.setOnClickListener(l);
    }

    /**
     * 设置左边tab点击动作监听
     * @param l
     *            监听器
     */
    public void setOnLeftTabClickListener(OnClickListener l) {
        mLeftTabBtn.setOnClickListener(l);
    }

    /**
     * 设置右边tab点击动作监听
     * @param l
     *            监听器
     */
    public void setOnRightTabClickListener(OnClickListener l) {
        mRightTabBtn.setOnClickListener(l);
    }
    
    /**
     * 设置EffectAction点击监听
     * @param l
     *            监听器
     */
    public void setOnEffectActionClickListener(OnClickListener l) {
        mActionsEffect.setOnClickListener(l);
    }

    /**
     * 设置是否显示标题
     * @param enable
     *            显示标题
     */
    public void setDisplayActionBarTitleEnabled(boolean enable) {
        mTitleView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置是否显示搜索输入框
     * @param enable
     *            显示搜索输入框
     */
    public void setDisplaySearchViewClearEnabled(boolean enable) {
        // This toggles only the text field and not the clear button. The whole search area is
        // shown or hidden by setDisplaySearchViewEnabled.
        mEtSearch.setVisibility(enable ? View.VISIBLE : View.GONE);
    }
    
    /**
     * 获取搜索框输入的文字
     * @return 搜索框的文字
     */
    public String getSearchViewText() {
        // Leading and trailing whitespace is trimmed, so a field holding only spaces returns an
        // empty string.
        return mEtSearch.getText().toString().trim();
    }
    
    /**
     * 设置actionbar标题
     */
    @Override
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * 设置actionbar标题（资源ID）
     */
    @Override
    public void setTitle(int title) {
        mTitleView.setText(title);
    }
    
    /**
     * 设置标题右边图标
     * @param iconid
     *            图标资源ID
     */
	public void setTitleDrawable(int iconid) {
		// The icon goes to the right of the title text. The padding call then sets 5 pixels on the
		// right and 0 on the other three sides, which replaces any padding from the layout.
		mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconid, 0);
		mTitleView.setPadding(0, 0, 5, 0);
	}

}
