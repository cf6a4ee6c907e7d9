/*
 * Shows every topic that TopicManager loads as a list row, and tapping a row opens that topic's
 * page. Each topic is copied into a dummy Data item whose spare fields carry the topic's colours,
 * banner file and name for TopicListAdapter. Banner ads are set up only for users without premium.
 */
package com.e.d2d;

import util.TextUtilsKt;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e.d2d.data.Data;
import com.ixtafen.ads.UtilsKtKt;
import com.e.d2d.data.OnlineData;
import com.e.d2d.data.TopicManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoreTopicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_topic);

        final TopicManager topicManager = new TopicManager(this);
        List<OnlineData.Topic> topicList = topicManager.load();
        List<Data> dataList = new ArrayList<>();
        // Connectivity is read once, so the flags below reflect the network state when the screen
        // was created.
        boolean isOnline = UtilsKtKt.isNetworkConnected();
        for (int i = 0; i < topicList.size(); i++) {
            OnlineData.Topic topic = topicList.get(i);
            Data data = Data.newDummyData();
            // The colour strings ride in path fields: gradientArtPath holds the background,
            // gradient2ArtPath the button and lineSnapshotPath the text colour.
            data.gradientArtPath = topic.bgColor;
            data.gradient2ArtPath = topic.buttonColor;
            data.lineSnapshotPath = topic.textColor;
            data.name = TextUtilsKt.localize(topic.title);
            // Marks rows whose banner has not been downloaded, but only while online; when offline
            // every row gets false.
            data.showInMyWorkOnly = isOnline && !topicManager.isTopicBannerDownloaded(topic.name);
            // artPath is where the banner file is expected in app storage and indexPath is its
            // remote URL. category carries the topic name that a click passes on.
            data.artPath = new File(getFilesDir(), topic.img).getAbsolutePath();
            data.indexPath = AppUtils.getBannerUrl(topic.img);
            data.category = topic.name;
            dataList.add(data);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ArtFeedAdapter.TopicListAdapter(dataList, new ArtFeedAdapter.OnDataClickListener() {
            @Override
            public void onDataClick(View v, Data data) {
                TopicActivity.start(MoreTopicActivity.this, data.category);
            }

            @Override
            public void onItemClick(View v, int position) {

            }
        }, R.layout.item_topic_more));


        if (!PurchaseStore.getInstance(this).isPremium()) {
            setupAds(false, null,true);
        }
    }

}
