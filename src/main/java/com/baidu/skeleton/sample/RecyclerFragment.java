/*
 * Sample fragment that inflates fragment_sample_recycler, fills a card group with username and
 * password edit cards, and sets up a vertical list of RecyclerAdapter rows with one-pixel
 * dividers.
 */
package com.baidu.skeleton.sample;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;

import butterknife.Bind;

import com.baidu.golf.R;
import com.baidu.skeleton.BaseGolfFragment;
import com.baidu.skeleton.widget.card.CardEntity;
import com.baidu.skeleton.widget.card.CardLinearGroup;
import com.baidu.skeleton.widget.recycler.InsetDecoration;

import java.util.ArrayList;
import java.util.List;

public class RecyclerFragment extends BaseGolfFragment {

    @Bind(R.id.linearGroup)
    CardLinearGroup mLinearGroup;

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @Override
    protected int defaultLayoutId() {
        return R.layout.fragment_sample_recycler;
    }

    @Override
    public void onBuildContent() {
        super.onBuildContent();

        // The card group is filled before the list is set up. initRecyclerView has no null check,
        // so mRecyclerView must already be bound by this point.
        initLinearGroup();
        initRecyclerView();

    }

    private List<CardEntity> buildEntityList() {

        List<CardEntity> entityList = new ArrayList<>();

        entityList.add(new CardEntity(CardEntity.CardType.CT_EDIT, "用户名", "", "请输入用户名"));

        CardEntity entity = new CardEntity(CardEntity.CardType.CT_EDIT, "密码", "", "请输入密码");
        // Combining TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD makes the field mask its
        // characters, while the username card sets no input type.
        entity.setIntProp(CardEntity.ValueType.VT_INPUT_TYPE, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        entityList.add(entity);

        return entityList;
    }

    private void initLinearGroup() {

        if (mLinearGroup != null) {
            List<CardEntity> entityList = buildEntityList();

            mLinearGroup.updateList(entityList);

            mLinearGroup.setHeaderVisibility(View.GONE);

            mLinearGroup.setFooterVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {

        // A default LinearLayoutManager lays the rows out vertically, top to bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        mRecyclerView.setLayoutManager(layoutManager);

        // getDimensionPixelSize rounds to whole pixels and gives at least 1 for any non-zero size,
        // so dividers never disappear on low-density screens.
        int dividerSize = mContext.getResources().getDimensionPixelSize(R.dimen.general_one_px);

        InsetDecoration decoration = new InsetDecoration(mContext, dividerSize);

        mRecyclerView.addItemDecoration(decoration);

        RecyclerAdapter recyclerAdapter = new RecyclerAdapter(mContext);

        mRecyclerView.setAdapter(recyclerAdapter);
    }
}
