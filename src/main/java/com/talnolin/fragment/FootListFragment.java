/*
 * Shows a paged list of posts fetched from the server, lets the user open, delete, comment on or
 * edit a post, and carries out each of those actions from this screen. loadData sends the page
 * request through a reusable list loader, and prepareData turns the JSON reply into FootEntity
 * objects with their show items, image URLs and comments, appending them to mDataList. Delete and
 * comment requests use their own one-off loaders, and their replies are handled by the delete and
 * comment hooks. Editing first downloads every image of the chosen post on a worker thread, and
 * mHandler counts finished downloads on the main thread before opening the publish screen. The
 * fields foot, code and currentCommentCode hold the item chosen in a listener until a later
 * dialog, popup or handler callback uses it.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.talnolin.adapter.FootAdapter;
import com.talnolin.android.GlobalParameter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.dialog.ProgressDialog;
import com.talnolin.entity.FootCommentEntity;
import com.talnolin.entity.FootEntity;
import com.talnolin.entity.FootShowEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.FootDetailActivity;
import com.talnolin.travel.LoginActivity;
import com.talnolin.travel.PublishFootActivity;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Util;
import com.talnolin.utils.Utils;
import com.talnolin.widget.MultiStateView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android re-creates fragments through the no-argument constructor, so the other constructors save
 * their state in the arguments Bundle, and onAttach reads it back from there.
 */
@SuppressLint("ValidFragment")
public class FootListFragment extends RefreshListFragment3
{
    /**
     * The list loader uses id 1, the delete loader uses 2 and the comment loader uses 3, and this
     * fragment is the completion listener for all of them.
     */
    private static final int LOAD_NEWS_LIST_ID = 1;
    /**
     * The type value is sent as the "type" query parameter. TYPE_MINE also gets an empty view
     * without any request when nobody is logged in.
     */
    public static final int TYPE_NEW = 0;
    public static final int TYPE_RECOMMEND = 1;
    public static final int TYPE_MINE = 3;
    private int mType = TYPE_NEW;
    /**
     * This is an optional root view used only to anchor the comment popup. It is not stored in the
     * arguments, so it is null after the fragment is re-created, and the popup then anchors on the
     * window's decor view.
     */
    private View mView;
    private PopupWindow mPopupWindow;
    /**
     * This is the user whose posts are listed. When it is null, loadData uses the logged-in user
     * instead, or an empty string if there is none.
     */
    private String userId;
    /**
     * This is the code of the post waiting for delete confirmation. onDel sets it, and the
     * dialog's positive button reads it.
     */
    private String code;
    /**
     * This is the post most recently tapped or chosen for editing. mHandler reads it once all
     * image downloads are counted.
     */
    private FootEntity foot;
    private ProgressDialog mProgressDialog;
    /**
     * imgNum is the total number of images to download for an edit, and num counts the completion
     * messages received so far. Only the main thread touches num, through mHandler.
     */
    private int imgNum;
    private int num;
    private Context mContext;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mContext = activity;
        // The arguments always win over values set by a constructor. The userId constructor never
        // stores "type", so getInt returns its default of 0 and the list becomes TYPE_NEW.
        mType = getArguments().getInt("type");
        userId = getArguments().getString("userId");
    }

    /**
     * The framework uses this constructor when it re-creates the fragment, which leaves onAttach
     * to restore type and userId from the saved arguments.
     */
    public FootListFragment()
    {
    }

    public FootListFragment(int type)
    {
        this.mType = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    public FootListFragment(int type, View view)
    {
        this.mType = type;
        mView = view;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    public FootListFragment(String userId)
    {
        this.userId = userId;
        Bundle args = new Bundle();
        args.putString("userId", userId);
        setArguments(args);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Going back to page 1 makes the next list reply replace the existing items instead of
        // appending to them, because prepareData clears mDataList on page 1.
        mCurrentPage = 1;
    }

    @Override
    protected void newDataLoader()
    {
        // A single GET loader is created here and reused for every page. loadData only swaps its
        // request parameters before each start.
        mDataLoader = new DataLoader(mContext, LOAD_NEWS_LIST_ID, "http://203.0.113.1:8082/Api/Foot/GetList", HttpRequest.HttpMethod.GET);
        mDataLoader.setOnCompletedListerner(this);
    }

    @Override
    protected void loadData()
    {
        RequestParams params = new RequestParams();
        if (userId == null)
        {
            String currentUserId = "";
            if (GlobalParameter.mCurrentUser != null)
            {
                currentUserId = GlobalParameter.mCurrentUser.getUserId() + "";
            }
            params.addQueryStringParameter("UserID", currentUserId);
        }
        else
        {
            params.addQueryStringParameter("UserID", userId);
        }
        // The paging filter is sent as a JSON string. For example, a page size of 10 on page 2
        // gives {"Page":{"PageSize":10,"PageIndex":2}}.
        String conditionParams = "{\"Page\":{\"PageSize\":" + mPageSize + ",\"PageIndex\":" + mCurrentPage + "}}";
        params.addQueryStringParameter("conditionParams", conditionParams);
        params.addQueryStringParameter("type", mType + "");
        mDataLoader.setRequestParams(params);
        // The "mine" list needs a logged-in user, so without one the empty state is shown and no
        // request is sent.
        if (GlobalParameter.mCurrentUser == null && mType == TYPE_MINE)
        {
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
        else
        {
            mDataLoader.startLoading();
        }
    }

    @Override
    protected void prepareData(String result)
    {
        try
        {
            JSONObject jo = new JSONObject(result);
            if (jo != null)
            {
                JSONArray ja = jo.optJSONArray("results");
                // The list is cleared here, after the reply parses, so a refresh replaces the
                // items while later pages are appended. A reply that fails to parse leaves the
                // current items as they were.
                if (mCurrentPage == 1)
                {
                    mDataList.clear();
                }
                // No results on page 1 means the list is truly empty, so the empty view is shown.
                // No results on a later page only means the end was reached, so a toast appears
                // and the loaded items stay.
                if (ja == null || ja.length() == 0)
                {
                    if (mCurrentPage == 1)
                    {
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                    else
                    {
                        Toast.makeText(mContext, "没有更多了~", 0).show();
                    }
                }
                else
                {
                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    // Each result becomes one FootEntity. The opt getters fill in defaults for
                    // missing keys: an empty string, 0, false, or NaN for the coordinates.
                    for (int i = 0; i < ja.length(); i++)
                    {
                        JSONObject foot_jo = ja.optJSONObject(i);
                        FootEntity foot = new FootEntity();
                        foot.setCode(foot_jo.optString("Code"));
                        foot.setTilte(foot_jo.optString("Title"));
                        foot.setUserId(foot_jo.optString("UserID"));
                        foot.setNickName(foot_jo.optString("NickName"));
                        foot.setSex(foot_jo.optBoolean("Sex"));
                        foot.setUserAvatar(foot_jo.optString("GetUserAvatar"));
                        foot.setPhoneNumber(foot_jo.optString("PhoneNumber"));
                        foot.setCreateTime(foot_jo.optString("CreateTime"));
                        foot.setModifyTime(foot_jo.optString("ModifyTime"));
                        foot.setStatus(foot_jo.optInt("Status"));
                        foot.setTop(foot_jo.optBoolean("IsTop"));
                        foot.setDelete(foot_jo.optBoolean("IsDelete"));
                        foot.setIsLike(foot_jo.optInt("IsLike"));
                        foot.setLikeCount(foot_jo.optInt("LikeCount"));
                        foot.setIsCollection(foot_jo.optInt("IsCollection"));
                        foot.setCollectionCount(foot_jo.optInt("CollectionCount"));
                        JSONArray ja_show = foot_jo.optJSONArray("GetShowList");
                        ArrayList<FootShowEntity> showlist = new ArrayList<>();
                        // setShowlist is only called when GetShowList has at least one entry.
                        // Otherwise the entity keeps whatever show list it was created with.
                        if (ja_show != null && ja_show.length() > 0)
                        {
                            for (int j = 0; j < ja_show.length(); j++)
                            {
                                JSONObject show_jo = ja_show.optJSONObject(j);
                                FootShowEntity show = new FootShowEntity();
                                show.setCode(show_jo.optString("Code"));
                                show.setThemeCode(show_jo.optString("ThemeCode"));
                                show.setContent(show_jo.optString("Content"));
                                show.setAddress(show_jo.optString("Address"));
                                show.setCreateTime(show_jo.optString("CreateTime"));
                                show.setModifyTime(show_jo.optString("ModifyTime"));
                                show.setLongitude(show_jo.optDouble("Longitude"));
                                show.setLatitude(show_jo.optDouble("Latitude"));
                                show.setSort(show_jo.optInt("Sort"));
                                show.setStatus(show_jo.optInt("Status"));
                                show.setIsDelete(show_jo.optInt("IsDelete"));
                                JSONObject image = show_jo.optJSONObject("GetImage");
                                ArrayList<String> imageList = new ArrayList<>();
                                // The image list is only set when GetImage is present. An empty or
                                // missing ImageList still sets an empty list, and each image adds
                                // its MiddleImgSrc URL.
                                if (image != null)
                                {
                                    JSONArray ja_image = image.optJSONArray("ImageList");
                                    if (ja_image != null && ja_image.length() > 0)
                                    {
                                        for (int m = 0; m < ja_image.length(); m++)
                                        {
                                            JSONObject imageItem = ja_image.optJSONObject(m);
                                            imageList.add(imageItem.optString("MiddleImgSrc"));
                                        }
                                    }
                                    show.setImageList(imageList);
                                }
                                showlist.add(show);
                            }
                            foot.setShowlist(showlist);
                        }
                        JSONArray ja_comment = foot_jo.optJSONArray("GetCommentList");
                        // As with shows, setCommentlist is only called when there is at least one
                        // comment.
                        if (ja_comment != null && ja_comment.length() > 0)
                        {
                            ArrayList<FootCommentEntity> commentList = new ArrayList<>();
                            for (int j = 0; j < ja_comment.length(); j++)
                            {
                                JSONObject comment_jo = ja_comment.optJSONObject(j);
                                FootCommentEntity comment = new FootCommentEntity();
                                comment.setCode(comment_jo.optString("Code"));
                                comment.setThemeCode(comment_jo.optString("ThemeCode"));
                                comment.setUserID(comment_jo.optString("UserID"));
                                comment.setNickName(comment_jo.optString("NickName"));
                                comment.setContent(comment_jo.optString("Content"));
                                comment.setCreateTime(comment_jo.optString("CreateTime"));
                                comment.setStatus(comment_jo.optInt("Status"));
                                comment.setIsDelete(comment_jo.optInt("IsDelete"));
                                commentList.add(comment);
                            }
                            foot.setCommentlist(commentList);
                        }
                        mDataList.add(foot);
                    }
                }
                // Both the empty and the non-empty branch reach this point, so the refresh
                // indicator always stops after a reply that parses.
                mAdapter.notifyDataSetChanged();
                mListView.onRefreshFinish();
            }
            else
            {
                Toast.makeText(mContext, "服务器异常", 0).show();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // When parsing fails, only the refresh indicator is stopped, and the list and its view
            // state are left alone.
            mListView.onRefreshFinish();
        }
    }

    @Override
    protected void setListAdapter()
    {
        // The adapter wraps mDataList itself, so prepareData only has to change the list and call
        // notifyDataSetChanged.
        mAdapter = new FootAdapter(mContext, mDataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Here the list-view position is resolved through the parent. The adapter
                // callbacks below instead use their position as a direct index into mDataList.
                foot = (FootEntity) parent.getItemAtPosition(position);
                if (foot != null)
                {
                    Intent intent = new Intent(mContext, FootDetailActivity.class);
                    intent.putExtra("code", foot.getCode());
                    intent.putExtra("imghead", foot.getUserAvatar());
                    intent.putExtra("phoneNumber", foot.getPhoneNumber());
                    intent.putExtra("index", 2);
                    startActivity(intent);
                }
            }
        });
        ((FootAdapter) mAdapter).setOnDelListener(new FootAdapter.OnDelListener()
        {
            @Override
            public void onDel(int position)
            {
                if (GlobalParameter.mCurrentUser != null)
                {
                    // The code is stored after the dialog is shown. This still works because the
                    // button listener runs only after this method has returned.
                    Util.showAlertDialog(mContext, "提示", "确定要删除吗？", "确定", delButtonClickListener, "取消", delButtonClickListener);
                    code = ((FootEntity) mDataList.get(position)).getCode();
                }
                else
                {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
        ((FootAdapter) mAdapter).setOnCommentListener(new FootAdapter.OnCommentListener()
        {
            @Override
            public void onComment(int position)
            {
                if (GlobalParameter.mCurrentUser != null)
                {
                    // The target post is recorded before the popup opens, so submitComment knows
                    // which post the comment belongs to. Tapping comment again while the popup is
                    // showing just closes it.
                    currentCommentCode = ((FootEntity) mDataList.get(position)).getCode();
                    if (mPopupWindow != null && mPopupWindow.isShowing())
                    {
                        mPopupWindow.dismiss();
                    }
                    else
                    {
                        showPopWindow();
                    }
                }
                else
                {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
        ((FootAdapter) mAdapter).setOnEditListener(new FootAdapter.OnEditListener()
        {
            @Override
            public void onEdit(int position)
            {
                // The image folder is created if it is missing and then emptied, so afterwards it
                // holds only the files downloaded for this edit.
                File f = new File(Constant.FOOT_IMAGES_DIR);
                if (!f.exists() && !f.isDirectory())
                {
                    f.mkdirs();
                }
                File[] files = f.listFiles();

                for (File file : files)
                {
                    file.delete();
                }
                foot = (FootEntity) mDataList.get(position);
                if (mProgressDialog != null && mProgressDialog.isShowing())
                {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = ProgressDialog.show(mContext, "加载中", true, false, null);
                final ArrayList<FootShowEntity> showList = foot.getShowlist();
                num = 0;
                imgNum = 0;
                // This totals the images across all shows. For example, shows with 3 and 1 images
                // give imgNum 4, so the editor opens on the fourth completion message.
                for (int i = 0; i < showList.size(); i++)
                {
                    FootShowEntity show = showList.get(i);
                    ArrayList<String> imageList = show.getImageList();
                    for (int j = 0; j < imageList.size(); j++)
                    {
                        imgNum++;
                    }
                }
                if (imgNum == 0)
                {
                    // When there are no images, nothing is downloaded and one message is sent
                    // directly. The handler's imgNum == 0 branch then opens the editor at once.
                    mHandler.sendEmptyMessage(0);
                }
                else
                {
                    // The images are downloaded one after another on a worker thread, so network
                    // I/O stays off the main thread. downloadImage sends a completion message even
                    // when a download fails, so the count still reaches imgNum.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            for (int i = 0; i < showList.size(); i++)
                            {
                                FootShowEntity show = showList.get(i);
                                ArrayList<String> imageList = show.getImageList();
                                for (int j = 0; j < imageList.size(); j++)
                                {
                                    // File names encode the 1-based show and image position. For
                                    // example, the second image of the first show is saved as
                                    // site_1_2.jpg.
                                    String imgPath = Constant.FOOT_IMAGES_DIR + "/site_" + (i+1) + "_" +(j+1) + ".jpg";
                                    String imgUrl = imageList.get(j);
                                    downloadImage(imgUrl, imgPath);
                                }
                            }
                        };
                    }.start();
                }
            }
        });
        // setAdapter is called a second time, so the animated wrapper becomes what the list shows.
        // mAdapter still refers to the inner FootAdapter, which holds the listeners above and is
        // the adapter that prepareData notifies.
        AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(mAdapter);
        animAdapter.setAbsListView(mListView);
        mListView.setAdapter(animAdapter);
    }

    /**
     * A single listener serves both dialog buttons and tells them apart by the which value. Only
     * the positive button sends the delete request, using the code saved by onDel.
     */
    private DialogInterface.OnClickListener delButtonClickListener = new DialogInterface.OnClickListener()
    {

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    del(code);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * A Handler built without a Looper attaches to the thread that creates it, which here is the
     * thread constructing the fragment. Messages sent from the download thread are therefore
     * handled there one at a time, so num is updated in order.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    num++;
                    // The editor opens once, either when there were no images or when the last
                    // download reports in. Earlier messages only increment num.
                    if (imgNum == 0 || num == imgNum)
                    {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                        {
                            mProgressDialog.dismiss();
                        }
                        if (foot != null)
                        {
                            Intent intent = new Intent(mContext, PublishFootActivity.class);
                            intent.putExtra("code", foot.getCode());
                            intent.putExtra("showList", foot.getShowlist());
                            startActivity(intent);
                        }
                    }
                    break;
            }
        };
    };

    /**
     * Each delete builds its own POST loader with id 2, and its reply is handled by delete(). It
     * relies on a logged-in user, which onDel checks before showing the dialog.
     */
    private void del(String code)
    {
        final int DELETE_FOOT_ID = 2;
        // 创建加载器
        DataLoader mDataLoader = new DataLoader(mContext, DELETE_FOOT_ID, "http://203.0.113.1:8082/Api/Foot/Delete", HttpRequest.HttpMethod.POST);
        mDataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Code", code);
        params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId() + "");
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    /**
     * A status of 0 counts as success and triggers onRefresh to reload the list. Any other value
     * shows a failure toast. A reply without a status key reads as 0.
     */
    @Override
    protected void delete(String result)
    {
        try
        {
            JSONObject jo = new JSONObject(result);
            if (jo != null)
            {
                int status = jo.optInt("status");
                if (status == 0)
                {
                    Toast.makeText(mContext, "删除成功", 0).show();
                    onRefresh();
                }
                else
                {
                    Toast.makeText(mContext, "删除失败", 0).show();
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /***
     * 下载图片并保存到SD卡中
     * 
     * @param imageUrl
     *            图片的地址
     * @param path
     *            图片的保存路径
     */
    public void downloadImage(String imageUrl, String path)
    {
        // The storage state is only logged, and the download goes ahead whether or not storage is
        // mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Log.d("TAG", "monted sdcard");
        }
        else
        {
            Log.d("TAG", "has no sdcard");
        }
        // 找到上级文件夹
        String dirString = path.substring(0, path.lastIndexOf("/"));
        File dirFile = new File(dirString);
        if (!dirFile.exists())
        {
            dirFile.mkdirs();
        }
        // 建立一个远程连接句柄，此时尚未连接
        HttpURLConnection con = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try
        {
            // 建立联接
            con = (HttpURLConnection) new URL(imageUrl).openConnection();
            // The connection waits at most 5 seconds to connect and 15 seconds for each read.
            con.setConnectTimeout(5000);
            con.setReadTimeout(15000);
            // 得到响应码
            con.getResponseCode();

            bis = new BufferedInputStream(con.getInputStream());
            File imageFile = new File(path);
            FileOutputStream fos = new FileOutputStream(imageFile);
            bos = new BufferedOutputStream(fos);
            byte[] b = new byte[1024];
            int length;
            // The body is copied in chunks of up to 1024 bytes until read returns -1, which marks
            // the end of the stream.
            while ((length = bis.read(b)) != -1)
            {
                bos.write(b, 0, length);
                bos.flush();
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a bad URL, a timeout or a write error, is printed and otherwise
            // ignored, and the finally block still reports this image as finished.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // 每张图片处理完通知一次，用于统计下载进度
                mHandler.sendEmptyMessage(0);
                if (bis != null)
                {
                    bis.close();
                }
                if (bos != null)
                {
                    bos.close();
                }
                if (con != null)
                {
                    con.disconnect();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void showPopWindow()
    {
        // The popup's submit button requires a login, trims the text and refuses blank input. When
        // input is accepted, it sends the comment, clears the field and closes the popup.
        View contentview = LayoutInflater.from(getActivity()).inflate(R.layout.foot_comment_layout, null);
        final LinearLayout ll_submit = (LinearLayout) contentview.findViewById(R.id.ll_submit);
        final EditText et_content = (EditText) contentview.findViewById(R.id.et_content);
        ll_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (GlobalParameter.mCurrentUser != null)
                {
                    if (!et_content.getText().toString().trim().equals(""))
                    {
                        submitComment(et_content.getText().toString().trim());
                        et_content.setText("");
                        if (mPopupWindow != null && mPopupWindow.isShowing())
                        {
                            mPopupWindow.dismiss();
                        }
                    }
                    else
                    {
                        Toast.makeText(mContext, "请输入内容", 0).show();
                    }
                }
                else
                {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
        // The last constructor argument makes the popup focusable so that its EditText can receive
        // keyboard input. The transparent background drawable lets the popup respond to dismissal.
        mPopupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Closing the popup undoes the 0.6 background dimming applied when it was shown, setting
        // the alpha back to 1.0.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                Utils.backgroundAlpha(getActivity(), 1.0f);
                Utils.removebackgroundAlpha(getActivity());
            }
        });
        // The popup is anchored on the foot_main view inside mView when that view was supplied,
        // and on the activity's decor view otherwise. Either way it appears at the bottom centre.
        View anchor = mView != null ? mView.findViewById(R.id.foot_main) : getActivity().getWindow().getDecorView();
        mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Utils.backgroundAlpha(getActivity(), 0.6f);
    }

    /**
     * This is the code of the post being commented on. onComment sets it before opening the popup,
     * and submitComment reads it.
     */
    private String currentCommentCode;

    private void submitComment(String content)
    {
        final int COMMENT_ID = 3;
        DataLoader mDataLoader = new DataLoader(mContext, COMMENT_ID, "http://203.0.113.1:8082/Api/Foot/UpdateComment", HttpRequest.HttpMethod.GET);
        mDataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        // The content goes through JSONObject.quote, which escapes quotes and line breaks. For
        // example, code A1, user 7 and the text he said "hi" give
        // {ThemeCode:"A1",UserID:7,Content:"he said \"hi\""}.
        String jsonParams = "{ThemeCode:\"" + currentCommentCode + "\"," + "UserID:" + GlobalParameter.mCurrentUser.getUserId() + "," + "Content:" + JSONObject.quote(content) + "}";
        params.addQueryStringParameter("jsonParams", jsonParams);
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    /**
     * A status of 0 means the comment was accepted and is pending review, and any other value
     * means it failed. The list is not reloaded in either case.
     */
    @Override
    protected void comment(String result)
    {
        try
        {
            JSONObject jo = new JSONObject(result);
            if (jo != null)
            {
                int status = jo.optInt("status");
                if (status == 0)
                {
                    Toast.makeText(mContext, "评论成功，请等待审核", 0).show();
                }
                else
                {
                    Toast.makeText(mContext, "评论失败", 0).show();
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
