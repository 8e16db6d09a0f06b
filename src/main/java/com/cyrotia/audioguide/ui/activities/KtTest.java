/*
 * Activity that runs several background jobs around the go-to-url layout. Its constructor starts a
 * thread running CityTask. onCreate collects product ages and launches a coroutine running
 * TestSuspendLambda. It then prints ten console lines and starts a second thread with
 * DelayedReplyTask, which is handed a TestResultHandler.
 */
package com.cyrotia.audioguide.ui.activities;

import app.ui.DelayedReplyTask;
import app.ui.CityTask;
import app.ui.Product;
import app.ui.TestResultHandler;
import app.ui.TestSuspendLambda;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.vontobelcoaching.guide.R;

import app.clicks.ActivityHelper;

import java.util.ArrayList;


import org.jetbrains.annotations.NotNull;

import app.coroutine.RegisterTaskArg;


import util.readonly.CollectionSizes;

import app.work.FileStorage;


public final class KtTest extends ActivityHelper {

    public ImageView goArrow;
    public EditText urlInput;
    public final String tag;
    public final ArrayList items;
    public final String label;

    public KtTest() {
        tag = "KtTest";
        items = new ArrayList();
        // Kotlin's thread helper is called with start now, not a daemon, the default class loader,
        // no name and priority -1 for the default. It runs as soon as the object is constructed,
        // before onCreate.
        kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, new CityTask(this, 0));
        label = "aaa";
    }

    public final void addTaskClicked(@NotNull View view) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_go_to_url);
        goArrow = (ImageView) findViewById(R.id.web_arrow_go);
        urlInput = (EditText) findViewById(R.id.url);
        Iterable products = kotlin.collections.CollectionsKt.listOf(new Product[]{new Product("qqq", 12), new Product("yyyy", 45), new Product("uuuu", 56)});
        // The capacity comes from the list size, 3 here, and the loop below collects the ages 12,
        // 45 and 56.
        ArrayList ages = new ArrayList(CollectionSizes.collectionSizeOrDefault(products));

        for (Product product : (Iterable<Product>) products) {
            ages.add(product.age);
        }

        for (Number age : (ArrayList<Number>) ages) {
            age.intValue();
        }

        ArrayList agesAgain = new ArrayList(CollectionSizes.collectionSizeOrDefault(products));

        for (Product product : (Iterable<Product>) products) {
            agesAgain.add(product.age);
        }

        for (Number age : (ArrayList<Number>) agesAgain) {
            age.intValue();
        }
        System.out.println("QWERTY 000000000000000000");
        kotlinx.coroutines.CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getDefault();
        // Launches TestSuspendLambda on the scope from FileStorage.from with an empty context and
        // the default start mode.
        kotlinx.coroutines.BuildersKt.launch(FileStorage.from(RegisterTaskArg.instance), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new TestSuspendLambda(this, null));

        // The array elements are never set, so each of the ten printed lines ends in null.
        Integer[] numbers = new Integer[10];
        for (int i = 0; i < 10; ++i) {
            String line = "QWERTY2 " + numbers[i];
            System.out.println(line);
        }
        TestResultHandler resultHandler = new TestResultHandler(this, 1);
        // The second thread uses the same settings as the constructor's and receives
        // resultHandler.
        kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, new DelayedReplyTask(0, this, resultHandler));
    }


}
