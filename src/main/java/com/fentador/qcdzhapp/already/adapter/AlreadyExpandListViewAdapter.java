/*
 * Feeds an ExpandableListView with named, icon-marked groups of company records, each record shown
 * as a row with a name and up to two action buttons. Three lists passed in are read by the same
 * group index: names, icon resource ids and the child records. getChildView picks which buttons
 * appear, with what label and colour, by matching the record's busiType and then its state code
 * against fixed string codes. Taps are forwarded to an OnItemClick listener with a numeric code: 1
 * for the name, 2 for a rejection notice, 3 for an approval notice, 4 for the license button and 5
 * for the commitment letter. Rows are recycled through view holders, so every branch resets
 * visibility and listeners.
 */
package com.fentador.qcdzhapp.already.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.already.i.OnItemClick;
import com.fentador.qcdzhapp.bean.CompanyList;
import com.fentador.qcdzhapp.utils.LogUtil;

import java.util.List;

/**
 * 总ListView的Adapter
 */

public class AlreadyExpandListViewAdapter extends BaseExpandableListAdapter {


    private List<String> listBase;
    private List<Integer> listIcon;
    /**
     * Indexed in parallel with listBase and listIcon. listIcon and listInner must have at least as
     * many entries as listBase, or the group and child getters throw IndexOutOfBoundsException.
     */
    private List<List<? extends CompanyList.InfoBaseBean>> listInner;
    private Context context;

    public AlreadyExpandListViewAdapter(List<String> listBase, List<Integer> listIcon, List<List<? extends CompanyList.InfoBaseBean>> listInner, Context context) {
        this.listBase = listBase;
        this.listIcon = listIcon;
        this.listInner = listInner;
        this.context = context;
    }


    @Override
    public int getGroupCount() {
        return listBase.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts come from the inner list at call time. Changing the lists needs
        // notifyDataSetChanged before the view picks up the new sizes.
        return listInner.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listBase.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listInner.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Returns only the child position, so ids repeat across groups. hasStableIds reports false
        // accordingly.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        // A new row is inflated and its views looked up only when no recycled row is offered.
        // Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.item_group, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.ivIcon.setImageResource(listIcon.get(groupPosition));
        holder.tvName.setText(listBase.get(groupPosition));
        // The arrow image follows the expanded state on every bind, so a recycled group row never
        // keeps a stale arrow.
        if (isExpanded) {
            holder.ivStatus.setImageResource(R.drawable.down_icon);
        } else {
            holder.ivStatus.setImageResource(R.drawable.right_icon);
        }
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * May stay null. Every click handler checks for null and then does nothing.
     */
    OnItemClick itemClick;

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.item_child, null);
            holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.btnPre = (Button) convertView.findViewById(R.id.btn_pre);
            holder.btnLicense = (Button) convertView.findViewById(R.id.btn_license);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        final CompanyList.InfoBaseBean infoBaseBean = listInner.get(groupPosition).get(childPosition);
        String entName = infoBaseBean.getEntName();

        // A null or empty name is shown as a fixed placeholder label instead of a blank row.
        entName = TextUtils.isEmpty(entName) ? "无核名登记" : entName;

        holder.tvCompanyName.setText(entName);
        // The record is looked up again at click time rather than captured, so the tap reports
        // whatever occupies that position when it happens.
        holder.tvCompanyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompanyList.InfoBaseBean temp = listInner.get(groupPosition).get(childPosition);
                LogUtil.e("该item对象：" + temp.toString());
                if (itemClick != null) {
                    itemClick.click(1, temp);
                }
            }
        });
        // The branch is chosen first by busiType and then by state. Literal.equals and
        // TextUtils.equals make a null busiType or state fall through to the final else without
        // throwing.
        String state = infoBaseBean.getState();
        // Opening records never show the license button. States 22, 07, 30 and 24 give an approval
        // notice with code 3, states 23 and 08 a rejection notice with code 2, and states 21 and
        // 06 a gray button.
        if ("01".equals(infoBaseBean.getBusiType())) {//开业
            holder.btnLicense.setVisibility(View.GONE);
            if ("22".equals(state) || "07".equals(state) || "30".equals(state) || "24".equals(state)) {//注册与核准
                holder.btnPre.setVisibility(View.VISIBLE);
                holder.btnPre.setText("核准通知书");
                holder.btnPre.setBackground(context.getResources().getDrawable(R.drawable.btn_blue));
                holder.btnPre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClick != null) {
                            itemClick.click(3, infoBaseBean);

                        }
                    }
                });
            } else if ("23".equals(state) || "08".equals(state)) {//注册与驳回
                holder.btnPre.setVisibility(View.VISIBLE);
                holder.btnPre.setText("驳回通知书");
                holder.btnPre.setBackground(context.getResources().getDrawable(R.drawable.btn_bohui));
                holder.btnPre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClick != null) {
                            itemClick.click(2, infoBaseBean);
                        }
                    }
                });
            } else if ("21".equals(state) || "06".equals(state)) {//注册与预核准
                holder.btnPre.setVisibility(View.VISIBLE);
                holder.btnPre.setText("预审核驳回");
                holder.btnPre.setBackground(context.getResources().getDrawable(R.drawable.btn_gray));
                // The empty listener replaces any listener left on a recycled row, so a gray
                // button cannot fire an earlier row's action.
                holder.btnPre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                holder.btnPre.setVisibility(View.GONE);
            }
        } else if ("04".equals(infoBaseBean.getBusiType())) {//变更 总共四个
            holder.btnLicense.setVisibility(View.GONE);
            if ("07".equals(state)) {//核准
                holder.btnPre.setVisibility(View.VISIBLE);
                holder.btnPre.setText("核准通知书");
                holder.btnPre.setBackground(context.getResources().getDrawable(R.drawable.btn_blue));
                holder.btnPre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClick != null) {
                            itemClick.click(3, infoBaseBean);
                        }
                    }
                });
            } else if ("13".equals(state)) {//注销
                holder.btnPre.setVisibility(View.VISIBLE);
                holder.btnPre.setText("注销撤消");
                holder.btnPre.setBackground(context.getResources().getDrawable(R.drawable.btn_gray));
                holder.btnPre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else if ("06".equals(state) || "10".equalsIgnoreCase(state)) {//预审核驳回
                holder.btnPre.setVisibility(View.VISIBLE);
                holder.btnPre.setText("预审核驳回");
                holder.btnPre.setBackground(context.getResources().getDrawable(R.drawable.btn_gray));
                holder.btnPre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                holder.btnPre.setVisibility(View.GONE);
            }
        } else if ("23".equals(infoBaseBean.getBusiType())) {//合并
            holder.btnPre.setVisibility(View.GONE);
            if (infoBaseBean.getHasDzyyzz() && "12".equals(state)) {
                holder.btnLicense.setVisibility(View.VISIBLE);
                holder.btnLicense.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClick != null) {
                            itemClick.click(4, infoBaseBean);
                        }
                    }
                });
            } else {
                holder.btnLicense.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals("08", infoBaseBean.getBusiType())) {//注销
            holder.btnPre.setVisibility(View.GONE);
            if (infoBaseBean.getHasDzyyzz() && "12".equals(state)) {
                holder.btnLicense.setVisibility(View.VISIBLE);
                holder.btnLicense.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClick != null) {
                            itemClick.click(4, infoBaseBean);
                        }
                    }
                });
            } else {
                holder.btnLicense.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals("21", infoBaseBean.getBusiType())) {//预授权
            if ("91".equals(state)) {
                holder.btnPre.setVisibility(View.VISIBLE);
                holder.btnPre.setText("承诺书");
                holder.btnPre.setBackground(context.getResources().getDrawable(R.drawable.btn_bohui));
                holder.btnPre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClick != null) {
                            itemClick.click(5, infoBaseBean);
                        }
                    }
                });
            } else {
                holder.btnPre.setVisibility(View.GONE);
            }
            holder.btnLicense.setVisibility(View.GONE);
        } else {
            // State 08 gives a rejection notice for every remaining type except 11. For example,
            // busiType 11 with state 08 skips this and reaches the approval check below, where 08
            // does not match, so the button is hidden.
            if ("08".equals(state) && !TextUtils.equals("11", infoBaseBean.getBusiType())) {//驳回
                holder.btnPre.setVisibility(View.VISIBLE);
                holder.btnPre.setText("驳回通知书");
                holder.btnPre.setBackground(context.getResources().getDrawable(R.drawable.btn_bohui));
                holder.btnPre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClick != null) {
                            itemClick.click(2, infoBaseBean);
                        }
                    }
                });
                holder.btnLicense.setVisibility(View.GONE);
            } else {
                // States 11, 12, 07 and 22 all give the same approval notice with code 3, whatever
                // the remaining busiType is.
                if ("11".equals(state) || "12".equals(state) || "07".equals(state) || "22".equals(state)) {//注册--核准通知书,注销——准予通知书，变更--准予通知书
                    holder.btnPre.setVisibility(View.VISIBLE);
                    holder.btnPre.setText("核准通知书");
                    holder.btnPre.setBackground(context.getResources().getDrawable(R.drawable.btn_blue));
                    holder.btnPre.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClick != null) {
                                itemClick.click(3, infoBaseBean);
                            }
                        }
                    });
                } else if ("06".equals(state) || "10".equalsIgnoreCase(state)) {

                    holder.btnPre.setVisibility(View.VISIBLE);
                    holder.btnPre.setText("预审核驳回");
                    holder.btnPre.setBackground(context.getResources().getDrawable(R.drawable.btn_gray));
                    holder.btnPre.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    holder.btnPre.setVisibility(View.GONE);
                }

                // The license button is decided separately from btnPre here. It needs getHasDzyyzz
                // true, busiType 02, 03 or 08, and state 12.
                String busiType = infoBaseBean.getBusiType();
                if (infoBaseBean.getHasDzyyzz() && ("02".equals(busiType) || "03".equals(busiType) || "08".equals(busiType)) && "12".equals(state)) {
                    holder.btnLicense.setVisibility(View.VISIBLE);
                    holder.btnLicense.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClick != null) {
                                itemClick.click(4, infoBaseBean);
                            }
                        }
                    });
                } else {
                    holder.btnLicense.setVisibility(View.GONE);
                }

            }
        }
        // Every branch above sets the visibility of btnPre and btnLicense, which keeps recycled
        // rows from showing buttons of a previous record.
        return convertView;
    }

    static class GroupViewHolder {
        ImageView ivIcon;
        TextView tvName;
        ImageView ivStatus;
    }

    static class ChildViewHolder {
        TextView tvCompanyName;
        LinearLayout llBtn;
        Button btnPre;
        Button btnLicense;
    }
}
