/*
 * Adapts a Service list into rows with an icon, a name and a check mark that toggles on tap. A
 * boolean array indexed by position holds the selection. Each getView writes that row's state into
 * two public maps keyed by the position as a string, and MultiselectActivity reads those maps to
 * build its result.
 */
package com.fm.castillo.activity.merch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.Service;
import com.fm.castillo.utils.ImageUtils;
import com.fm.castillo.utils.StringUtils;
import com.fm.castillo.utils.ViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 多选Adapter
 */
public class MultisAdapter extends BaseAdapter {
    private Context context;
    private List<Service> sList;
    /**
     * Holds one flag per position. It is recreated whenever the list is set, so any earlier
     * selection is dropped.
     */
    private boolean[] ischoices;
    /**
     * Only rows that getView has drawn have an entry here. Unselected rows hold an empty string
     * rather than being removed.
     */
    public HashMap<String, String> idchoices = new HashMap<String, String>();
    public HashMap<String, String> choices = new HashMap<String, String>();

    public MultisAdapter(Context context, List<Service> sList) {
        super();
        this.context = context;
        this.sList = sList;
        this.ischoices = new boolean[sList.size()];
    }

    public void setList(List<Service> sList) {
        this.sList = sList;
        ischoices = new boolean[sList.size()];

    }

    @Override
    public int getCount() {
        return sList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int postion, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = View.inflate(context, R.layout.item_choice, null);
        }
        RelativeLayout rl_itchoice = ViewHolder.get(contentView,
                R.id.rl_itchoice);
        ImageView iv_head = ViewHolder.get(contentView, R.id.iv_itchoice_head);
        TextView tv_name = ViewHolder.get(contentView, R.id.tv_itchoice_name);
        TextView tv_rank = ViewHolder.get(contentView, R.id.tv_itchoice_rank);
        ImageView iv_mark = ViewHolder.get(contentView, R.id.iv_itchoice_mark);

        tv_rank.setVisibility(View.INVISIBLE);
        tv_name.setText(sList.get(postion).name);
        String url = StringUtils.getImageUrl(sList.get(postion).icon) + "-ov";
        CastilloApplication.getInstance().mImageLoader.displayImage(url,
                iv_head, ImageUtils.getDelOptions());

        // Example: after tapping the row at position 2 for a service named A with id 7, the next
        // redraw sets choices "2" to "A" and idchoices "2" to "7". A second tap resets both
        // entries to "".
        if (ischoices[postion]) {
            iv_mark.setImageResource(R.drawable.choiceon);
            choices.put(postion + "", sList.get(postion).name);
            idchoices.put(postion + "", sList.get(postion).id + "");

        } else {
            iv_mark.setImageResource(R.drawable.choiceoff);
            choices.put(postion + "", "");
            idchoices.put(postion + "", "");
        }
        // The tag carries the position this recycled row is bound to now, so a click toggles that
        // position's flag.
        rl_itchoice.setTag(postion);

        rl_itchoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                int p = (Integer) arg0.getTag();
                ischoices[p] = !ischoices[p];
                // Only the redraw updates the maps, because they are written nowhere but in
                // getView.
                notifyDataSetChanged();
            }
        });

        return contentView;
    }

}
