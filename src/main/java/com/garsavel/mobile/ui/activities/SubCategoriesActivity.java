/*
 * Shows a two-pane category browser: the left list holds categories parsed from the JSON string in
 * the intent, and the right list holds the selected category's children, headed by an "all" row.
 * Tapping a left row checks it and rebuilds the right list through initChildCategories, which
 * reads the checked position. Tapping a right row opens another SubCategoriesActivity for
 * categories with children, or product search by category id for leaves and the "all" row.
 * initChildCategories uses parentListView, childAdapter and parentCategories, so initViews must
 * run before initData.
 */
package com.garsavel.mobile.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavel.mobile.R;
import com.garsavel.mobile.data.DataParser;
import com.garsavel.mobile.entities.CategoryVo;
import com.garsavel.mobile.ui.comm.BaseActivityWithMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 具体商品分类列表界面
 */
public class SubCategoriesActivity extends BaseActivityWithMenu {

    /**
     * 传递的分类数据
     */
    public static final String INTENT_PARAM_CATEGORY_DATA = "datas";
    /**
     * 传递的父分类ID
     */
    public static final String INTENT_PARAM_CATEGORY_ID = "cid";
    /**
     * Extra holding the category name; it becomes this screen's title and is passed on when a
     * child category opens a nested instance.
     */
    public static final String INTENT_PARAM_CATEGORY_NAME = "name";
    /**
     * 一级分类列表
     */
    private ListView parentListView;
    /**
     * 二级分类列表
     */
    private ListView childListView;
    /**
     * 全部二级分类数据
     */
    private List<CategoryVo> parentCategories;
    /**
     * 一级分类下的二级分类数据
     */
    private List<CategoryVo> childCategories;
    /**
     * Both adapters read parentCategories and childCategories directly, so any change to those
     * lists needs notifyDataSetChanged on the matching adapter.
     */
    private ParentListViewAdapter parentAdapter;
    private ChildListViewAdapter childAdapter;

    /**
     * 从之前分类页面传递来的值
     */
    private String strCid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_categories);
    }

    /**
     * Handles only the back and menu buttons registered in initViews; clicks on any other view
     * fall through the switch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgMore:
                showMenu(v);
                break;
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);

        TextView titleTextView = (TextView) findViewById(R.id.tvTitle);
        String cateName = getIntent().getStringExtra(INTENT_PARAM_CATEGORY_NAME);
        titleTextView.setText(cateName);

        parentCategories = new ArrayList<>();
        childCategories = new ArrayList<>();

        // If the extra is missing or fails to parse, the exception is only printed and
        // parentCategories stays empty, so the right list later shows just the "all" row.
        try {
            String strCategories = getIntent().getStringExtra(INTENT_PARAM_CATEGORY_DATA);
            parentCategories.addAll(DataParser.getSubCategories(strCategories));
        } catch (Exception e) {
            e.printStackTrace();
        }

        parentListView = (ListView) findViewById(R.id.parentCategoryListView);
        parentAdapter = new ParentListViewAdapter();
        parentListView.setAdapter(parentAdapter);
        parentListView.setSelected(true);
        parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemId returns the position, so id is non-negative for every real row.
                if (id >= 0) {
                    // The row must be checked before initChildCategories runs, because that method
                    // reads getCheckedItemPosition to pick the parent.
                    parentListView.setItemChecked(position, true);
                    parentListView.setSelection(position);

                    initChildCategories();
                }
            }
        });

        // 置第一个为选中状态
        parentListView.setItemChecked(0, true);
        // This preselection happens in initViews, before initData loads children, so the first
        // category's children are shown on entry.
        parentListView.setSelection(0);

        childListView = (ListView) findViewById(R.id.childCategoryListView);
        childAdapter = new ChildListViewAdapter();
        childListView.setAdapter(childAdapter);
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (id >= 0) {
                    // Because getItemId returns the position, id indexes childCategories directly,
                    // and row 0 is always the synthetic "all" entry.
                    CategoryVo cate = childCategories.get((int) id);
                    // Categories with children open another instance of this screen with their
                    // id, name and children. Leaves go straight to product search.
                    if (cate.HasChildren) {
                        Intent intent = new Intent(SubCategoriesActivity.this, SubCategoriesActivity.class);
                        intent.putExtra(SubCategoriesActivity.INTENT_PARAM_CATEGORY_ID, cate.Cid);
                        intent.putExtra(SubCategoriesActivity.INTENT_PARAM_CATEGORY_DATA, cate.subCategories);

                        intent.putExtra(SubCategoriesActivity.INTENT_PARAM_CATEGORY_NAME, cate.Name);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SubCategoriesActivity.this, SearchProductActivity.class);
                        // SearchProductActivity reads the category id under the "search_category"
                        // key.
                        intent.putExtra("search_category", cate.Cid);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        strCid = getIntent().getStringExtra(INTENT_PARAM_CATEGORY_ID);

        initChildCategories();
    }

    /**
     * 根据选定的一级分类加载对应的二级分类数据
     */
    private void initChildCategories() {
        // Clears the list and re-adds, so each call fully replaces the right pane. Example: a
        // parent whose subCategories JSON holds 3 children gives 4 rows, with row 0 being "all"
        // and carrying the parent's Cid.
        childCategories.clear();
        CategoryVo itemCategoryVo = new CategoryVo();
        if (parentCategories.size() > 0) {
            int pos = parentListView.getCheckedItemPosition();
            // getCheckedItemPosition gives -1 when nothing is checked, so the first parent is used
            // as a fallback.
            if (-1 == pos) {
                pos = 0;
            }
            try {
                childCategories.addAll(DataParser.getSubCategories(parentCategories.get(pos).subCategories));
            } catch (Exception e) {
                Toast.makeText(mContext, R.string.data_parser_error, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            // When parentCategories is empty this is skipped, and the "all" row keeps CategoryVo's
            // default Cid.
            itemCategoryVo.Cid = parentCategories.get(pos).Cid;
        }
        itemCategoryVo.Name = getResources().getString(R.string.data_all);
        itemCategoryVo.HasChildren = false;
        // Inserting at index 0 shifts every parsed child down by one, which the child click
        // handler relies on when indexing by id.
        childCategories.add(0, itemCategoryVo);
        childAdapter.notifyDataSetChanged();
    }

    View.OnClickListener cateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects the view's tag to hold an Integer index into childCategories.
            int pos = (Integer) v.getTag();

            CategoryVo cate = childCategories.get(pos);

            Intent intent = new Intent(SubCategoriesActivity.this, SearchProductActivity.class);
            intent.putExtra("search_category", cate.Cid);
            startActivity(intent);
        }
    };

    /**
     * getItem returns null, so click handlers work from ids, which equal positions.
     */
    class ParentListViewAdapter extends BaseAdapter {

        public ParentListViewAdapter() {

        }

        @Override
        public int getCount() {
            return parentCategories.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when one is given and inflates a new one only
            // otherwise.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.ly_sub_category_list_item, null);
            }

            CategoryVo cate = parentCategories.get(position);
            if (cate != null) {
                TextView titleTextView = (TextView) convertView.findViewById(R.id.tvTitle);
                titleTextView.setText(cate.Name);
            }

            return convertView;
        }
    }

    /**
     * Mirrors ParentListViewAdapter but uses the child row layout and reads childCategories,
     * including the leading "all" row.
     */
    class ChildListViewAdapter extends BaseAdapter {

        public ChildListViewAdapter() {

        }

        @Override
        public int getCount() {
            return childCategories.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.ly_sub_category_child_list_item, null);
            }

            CategoryVo cate = childCategories.get(position);
            if (cate != null) {
                TextView titleTextView = (TextView) convertView.findViewById(R.id.tvTitle);
                titleTextView.setText(cate.Name);
            }

            return convertView;
        }
    }
}
