/*
 * Builds a navigation drawer as an expandable list in which group positions 0 to 8 each get a
 * fixed icon, and only groups 6 and 8 ever report children. Those children are looked up by header
 * title in listDataChild. Several group rows show or hide depending on whether PreferenceManager
 * holds a non-empty token, which is checked every time a group view is built. The count shown on
 * group 0 arrives through setNotificationCount, which redraws the list. Reordering listDataHeader
 * changes which icon, divider and login rule each title gets.
 */
package com.PelleVel.CustomerApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;

import java.util.HashMap;
import java.util.List;

public class ExpandListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> listDataChild;
    /**
     * Null until setNotificationCount is called, and shown as 0 in the meantime.
     */
    private String notificationCount;

    public ExpandListAdapter(Context context, List<String> listDataHeader,
                             HashMap<String, List<String>> listChildData) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Maps the group position to its title, then the title to its child list.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        // The recycled row is reused when one is given; each branch below resets both divider
        // views, so state from another child does not carry over.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.nav_list_child, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.txt_nav_child);
        View viewSmall = (View) convertView
                .findViewById(R.id.view_child_small);
        View viewFull = (View) convertView
                .findViewById(R.id.view_child_full);

        // Group 6 child 2 and group 8 child 3 get the full-width divider. The second case makes
        // the short divider INVISIBLE rather than GONE, so it still takes up its space.
        if ((groupPosition == 6 && childPosition == 2)) {
            viewFull.setVisibility(View.VISIBLE);
            viewSmall.setVisibility(View.GONE);
        } else if ((groupPosition == 8 && childPosition == 3)) {
            viewFull.setVisibility(View.VISIBLE);
            viewSmall.setVisibility(View.INVISIBLE);
        } else {
            viewFull.setVisibility(View.GONE);
            viewSmall.setVisibility(View.VISIBLE);
        }

        txtListChild.setTypeface(AppUtilities.getMuseoSans500(context));
        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Only groups 6 and 8 can expand; any other group reports 0 children even if the map holds
        // a list for its title.
        if (groupPosition == 6 || groupPosition == 8)
            return this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();
        else
            return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.nav_list_group, null);
        }

        RelativeLayout rlMain = (RelativeLayout) convertView.findViewById(R.id.rlv_group_main);

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.txt_nav_group_text);
        TextView txtNotificationCount = (TextView) convertView.findViewById(R.id.txt_notification_count);
        // Set on every group row, but the switch below makes it visible only on group 0.
        txtNotificationCount.setText((notificationCount == null) ? "0" : notificationCount);
        View viewSmall = (View) convertView.findViewById(R.id.view_group);
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.img_nav_item);
        // Reset first, because a recycled convertView may have been hidden by hideItems while
        // showing another group.
        rlMain.setVisibility(View.VISIBLE);

        switch (groupPosition) {
            case 0:
                imgIcon.setImageResource(R.drawable.notification);
                txtNotificationCount.setVisibility(View.VISIBLE);
                viewSmall.setVisibility(View.VISIBLE);
                // When logged out, groups 0, 2, 3, 4, 5 and 6 disappear; groups 1, 7 and 8 never
                // call hideItems and stay visible.
                hideItems(rlMain);
                break;
            case 1:
                imgIcon.setImageResource(R.drawable.auction);
                txtNotificationCount.setVisibility(View.GONE);
                viewSmall.setVisibility(View.VISIBLE);
                break;
            case 2:
                imgIcon.setImageResource(R.drawable.star);
                txtNotificationCount.setVisibility(View.GONE);
                hideItems(rlMain);
                viewSmall.setVisibility(View.VISIBLE);
                break;
            case 3:
                imgIcon.setImageResource(R.drawable.aproved);
                txtNotificationCount.setVisibility(View.GONE);
                hideItems(rlMain);
                viewSmall.setVisibility(View.VISIBLE);
                break;
            case 4:
                imgIcon.setImageResource(R.drawable.reg_status);
                txtNotificationCount.setVisibility(View.GONE);
                viewSmall.setVisibility(View.VISIBLE);
                hideItems(rlMain);
                break;
            case 5:
                imgIcon.setImageResource(R.drawable.properties_intrested);
                txtNotificationCount.setVisibility(View.GONE);
                viewSmall.setVisibility(View.VISIBLE);
                hideItems(rlMain);
                break;
            case 6:
                imgIcon.setImageResource(R.drawable.profile);
                txtNotificationCount.setVisibility(View.GONE);
                // While group 6 is expanded its short divider is hidden but keeps its space; when
                // collapsed it shows again.
                if (isExpanded) viewSmall.setVisibility(View.INVISIBLE);
                else viewSmall.setVisibility(View.VISIBLE);
                hideItems(rlMain);
                break;
            case 7:
                imgIcon.setImageResource(R.drawable.learning);
                txtNotificationCount.setVisibility(View.GONE);
                viewSmall.setVisibility(View.VISIBLE);
                break;
            case 8:
                imgIcon.setImageResource(R.drawable.help);
                txtNotificationCount.setVisibility(View.GONE);
                if (isExpanded) viewSmall.setVisibility(View.INVISIBLE);
                else viewSmall.setVisibility(View.VISIBLE);
                break;
        }

        txtNotificationCount.setTypeface(AppUtilities.getMuseoSans500(context));
        lblListHeader.setTypeface(AppUtilities.getMuseoSans500(context));
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    public void hideItems(RelativeLayout relativeLayout) {
        if (checkLogin()) {
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.GONE);
        }
    }

    private boolean checkLogin() {
        boolean isLogin = true;
        String token = PreferenceManager.getInstance(context).getToken();
        // Any non-empty token counts as logged in; the token is not checked any further.
        if (token.equalsIgnoreCase("")) {
            isLogin = false;
        }

        return isLogin;
    }

    public void setNotificationCount(String notificationCount) {
        this.notificationCount = notificationCount;
        // Rebuilds the visible rows so group 0 picks up the new count.
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        // IDs are plain positions, so they are declared unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row accepts clicks.
        return true;
    }
}
