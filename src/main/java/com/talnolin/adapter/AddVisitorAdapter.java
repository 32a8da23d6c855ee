/*
 * Binds one editable row per visitor, with a name field and an ID-card field, and shows a prompt
 * or an error beside each field. It reports a completed visitor through the AddVisitor callback.
 * Validation runs when either field gains or loses focus, and, while the ID field has focus, on
 * every text change through a TextWatcher kept in the row's ViewHolder. A report is sent only when
 * the trimmed name is non-empty and Utils.matchIDCard accepts the trimmed ID. Each report carries
 * a new VisitorEntity built from the field text and the row position, plus the bound visitor's ID
 * when it has one; the entity in mDatas is not modified here.
 */
package com.talnolin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.entity.Entity;
import com.talnolin.entity.VisitorEntity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.HandyEditText;
import com.talnolin.yesanpo.R;

import java.util.List;

public class AddVisitorAdapter extends BaseObjectListAdapter {

    private Resources mResources = mContext.getResources();
    /**
     * When this is null, the tips still update, but nothing is reported.
     */
    private AddVisitor mAddVisitorListener;

    public AddVisitorAdapter(Context context, List<? extends Entity> datas) {
        super(context, datas);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.layout_add_visitor, null);
            holder = new ViewHolder();
            holder.add_name = (HandyEditText)convertView.findViewById(R.id.add_name);
            holder.add_idcard = (HandyEditText)convertView.findViewById(R.id.add_idcard);
            holder.tv_name_tip = (TextView) convertView.findViewById(R.id.tv_name_tip);
            holder.tv_idcard_tip = (TextView) convertView.findViewById(R.id.tv_idcard_tip);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final VisitorEntity visitor = (VisitorEntity) mDatas.get(position);
        if(visitor != null){

            // The watcher from an earlier bind captured another row's position and visitor. If it
            // stayed attached, the setText calls below would fire it and report the new text under
            // the old position.
            if (holder.idcardWatcher != null) {
                holder.add_idcard.removeTextChangedListener(holder.idcardWatcher);
                holder.idcardWatcher = null;
            }
            holder.add_name.setText(visitor.getName());
            // On bind only emptiness is checked, so a stored ID with a bad format shows no error
            // until the ID field gains focus.
            if (TextUtils.isEmpty(visitor.getName())) {
                holder.tv_name_tip.setText("请输入");
            } else {
                holder.tv_name_tip.setText("");
            }
            holder.add_idcard.setText(visitor.getIdcard());
            if (TextUtils.isEmpty(visitor.getIdcard())) {
                holder.tv_idcard_tip.setText("请输入");
            } else {
                holder.tv_idcard_tip.setText("");
            }

            final ViewHolder viewHolder = holder;
            // The focus-gain and focus-loss branches run the same check. This listener replaces
            // the previous one on every bind, so it refers to the current position and visitor.
            holder.add_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (!TextUtils.isEmpty(viewHolder.add_name.getText().toString().trim())) {
                            viewHolder.tv_name_tip.setText("");
                            if (Utils.matchIDCard(viewHolder.add_idcard.getText().toString().trim())) {
                                if (mAddVisitorListener != null) {
                                    // The bound visitor's ID is passed on only when it is
                                    // non-empty; otherwise the shorter constructor is used.
                                    if (TextUtils.isEmpty(visitor.getVisitorID())) {
                                        VisitorEntity vis = new VisitorEntity(viewHolder.add_name.getText()
                                                .toString().trim(),viewHolder.add_idcard.getText().toString().trim(),1,position);
                                    mAddVisitorListener.onAddVisitor(position,vis);
                                    } else {
                                        VisitorEntity vis = new VisitorEntity(viewHolder.add_name.getText()
                                                .toString().trim(),viewHolder.add_idcard.getText().toString().trim(),
                                                1,position,visitor.getVisitorID());
                                        mAddVisitorListener.onAddVisitor(position,vis);
                                    }
                                }
                            }

                        } else {
                            viewHolder.tv_name_tip.setText("请输入");
                        }
                    } else {
                        // The check runs again on focus loss, so a name typed while the ID was
                        // already valid is reported when the user leaves the name field.
                        if (!TextUtils.isEmpty(viewHolder.add_name.getText().toString().trim())) {
                            viewHolder.tv_name_tip.setText("");
                            if (Utils.matchIDCard(viewHolder.add_idcard.getText().toString().trim())) {
                                if (mAddVisitorListener != null) {
                                    if (TextUtils.isEmpty(visitor.getVisitorID())) {
                                        VisitorEntity vis = new VisitorEntity(viewHolder.add_name.getText()
                                                .toString().trim(),viewHolder.add_idcard.getText().toString().trim(),
                                                1,position);
                                        mAddVisitorListener.onAddVisitor(position,vis);
                                    } else {
                                        VisitorEntity vis = new VisitorEntity(viewHolder.add_name.getText()
                                                .toString().trim(),viewHolder.add_idcard.getText().toString().trim(),
                                                1,position,visitor.getVisitorID());
                                        mAddVisitorListener.onAddVisitor(position,vis);
                                    }
                                }
                            }

                        } else {
                            viewHolder.tv_name_tip.setText("请输入");
                        }
                    }
                }
            });

            holder.add_idcard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Any earlier watcher is removed before the new one is added, so each
                        // keystroke triggers at most one validation and one report.
                        if (viewHolder.idcardWatcher != null) {
                            viewHolder.add_idcard.removeTextChangedListener(viewHolder.idcardWatcher);
                        }
                        viewHolder.idcardWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Validation reads the changed text s, while the reported entity
                                // reads the field text; both hold the same content when this
                                // callback runs.
                                if (!TextUtils.isEmpty(s.toString().trim())) {
                                    if (Utils.matchIDCard(s.toString().trim())) {
                                        viewHolder.tv_idcard_tip.setText("");
                                        if (!TextUtils.isEmpty(viewHolder.add_name.getText().toString().trim())) {
                                            if (mAddVisitorListener != null) {
                                                if (TextUtils.isEmpty(visitor.getVisitorID())) {
                                                    VisitorEntity vis = new VisitorEntity(viewHolder.add_name.getText()
                                                            .toString().trim(),viewHolder.add_idcard.getText().toString().trim(),
                                                            1,position);
                                                    mAddVisitorListener.onAddVisitor(position,vis);
                                                } else {
                                                    VisitorEntity vis = new VisitorEntity(viewHolder.add_name.getText()
                                                            .toString().trim(),viewHolder.add_idcard.getText().toString().trim(),
                                                            1,position,visitor.getVisitorID());
                                                    mAddVisitorListener.onAddVisitor(position,vis);
                                                }
                                            }
                                        }

                                    } else {
                                        // A non-empty ID that fails matchIDCard shows an error tip
                                        // and sends no report.
                                        viewHolder.tv_idcard_tip.setText("有误");
                                    }
                                } else {
                                    viewHolder.tv_idcard_tip.setText("请输入");
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        };
                        viewHolder.add_idcard.addTextChangedListener(viewHolder.idcardWatcher);
                    } else {
                        // The watcher is detached on focus loss, so later text changes made
                        // outside typing, such as a rebind's setText, trigger no validation and no
                        // report.
                        if (viewHolder.idcardWatcher != null) {
                            viewHolder.add_idcard.removeTextChangedListener(viewHolder.idcardWatcher);
                            viewHolder.idcardWatcher = null;
                        }
                        // A final check on leaving the field, using the same rules as the watcher:
                        // an empty ID shows the prompt, an invalid ID shows the error, and a valid
                        // ID with a non-empty name is reported.
                        if (!TextUtils.isEmpty(viewHolder.add_idcard.getText().toString().trim())) {
                            if (Utils.matchIDCard(viewHolder.add_idcard.getText().toString().trim())) {
                                viewHolder.tv_idcard_tip.setText("");
                                if (!TextUtils.isEmpty(viewHolder.add_name.getText().toString().trim())) {
                                    if (mAddVisitorListener != null) {
                                        if (TextUtils.isEmpty(visitor.getVisitorID())) {
                                            VisitorEntity vis = new VisitorEntity(viewHolder.add_name.getText()
                                                    .toString().trim(),viewHolder.add_idcard.getText().toString().trim(),
                                                    1,position);
                                            mAddVisitorListener.onAddVisitor(position,vis);
                                        } else {
                                            VisitorEntity vis = new VisitorEntity(viewHolder.add_name.getText()
                                                    .toString().trim(),viewHolder.add_idcard.getText().toString().trim(),
                                                    1,position,visitor.getVisitorID());
                                            mAddVisitorListener.onAddVisitor(position,vis);
                                        }
                                    }
                                }

                            } else {
                                viewHolder.tv_idcard_tip.setText("有误");
                            }
                        } else {
                            viewHolder.tv_idcard_tip.setText("请输入");
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Cached in the row view's tag. idcardWatcher is null whenever no watcher is attached to
     * add_idcard.
     */
    private class ViewHolder {
        HandyEditText add_name;
        HandyEditText add_idcard;
        TextView tv_name_tip;
        TextView tv_idcard_tip;
        TextWatcher idcardWatcher;
    }


    /**
     * Registers the single callback. A later call replaces the earlier one, and rows read it when
     * they fire, not when they are bound.
     */
    public void AddVisitor(AddVisitor l) {
        mAddVisitorListener = l;
    }

    public interface AddVisitor {
        /**
         * position is the row index in mDatas; the caller decides how to store the visitor it
         * receives.
         */
        void onAddVisitor(int position, VisitorEntity visitor);
    }

}
