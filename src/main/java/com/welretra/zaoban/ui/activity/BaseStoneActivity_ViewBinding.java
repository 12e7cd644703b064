/*
 * Connects a BaseStoneActivity to its inflated layout. The constructor looks up each widget by
 * resource id, casts it to the declared type and stores it directly in a field of the activity.
 * For the clickable widgets it also installs a debouncing listener that passes the tapped View to
 * the activity's single onViewClicked method. Lookups run top to bottom, so a missing id or a
 * wrong widget type stops binding at that point with an IllegalStateException. The activity's
 * fields must be visible from this package, because they are assigned directly and not through
 * setters.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cunoraz.gifview.library.GifView;
import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.MarqueTextView;

/**
 * Holds no fields of its own. The target and root view are used only inside the constructor, and
 * each listener reaches the activity through the captured final target parameter.
 */
public class BaseStoneActivity_ViewBinding implements Unbinder {

  /**
   * Must run on the main thread, after the activity's content view exists, because it walks the
   * hierarchy under view. The description string passed with each id appears only in the exception
   * message when a lookup or cast fails. For example, "field 'recycleView'" tells which field
   * could not be filled.
   */
  @UiThread
  public BaseStoneActivity_ViewBinding(final BaseStoneActivity target, View view) {
    // findRequiredViewAsType does a lookup followed by a checked cast. If recycle_view is absent
    // or is not a RecyclerView, construction aborts here and none of the later fields are
    // assigned.
    target.recycleView = Utils.findRequiredViewAsType(view, R.id.recycle_view, "field 'recycleView'", RecyclerView.class);
    // The text labels near the top are only stored, with no listener. The activity is expected to
    // write values into them after binding.
    target.tvTotalOutputvalue = Utils.findRequiredViewAsType(view, R.id.tv_total_outputvalue, "field 'tvTotalOutputvalue'",
      TextView.class);
    target.tvDayOutputvalue = Utils.findRequiredViewAsType(view, R.id.tv_day_outputvalue, "field 'tvDayOutputvalue'",
      TextView.class);
    target.tvAverageCreativity = Utils.findRequiredViewAsType(view, R.id.tv_average_creativity, "field 'tvAverageCreativity'",
      TextView.class);
    target.tvUserrank = Utils.findRequiredViewAsType(view, R.id.tv_userrank, "field 'tvUserrank'", TextView.class);
    // Bound as a LinearLayout. If the layout XML changes this id to another container type, the
    // mismatch shows up as a runtime cast failure here, not as a compile error.
    target.dimondsCenter = Utils.findRequiredViewAsType(view, R.id.dimonds_center, "field 'dimondsCenter'",
      LinearLayout.class);
    // Each clickable row is looked up once into a local variable. That single instance is then
    // both cast into the field and given the listener. The description names both the field and
    // onViewClicked, so a failure message points at both uses.
    View rlRecevieOneView;
    rlRecevieOneView = Utils.findRequiredView(view, R.id.rl_recevie_one, "field 'rlRecevieOne' and method 'onViewClicked'");
    // castView only converts the view already found. The id is passed again solely for the error
    // text if the widget is not a RelativeLayout.
    target.rlRecevieOne = Utils.castView(rlRecevieOneView, R.id.rl_recevie_one, "field 'rlRecevieOne'",
      RelativeLayout.class);
    // DebouncingOnClickListener drops a click that arrives while an earlier click from any view
    // using it is still pending. It re-enables on the next main-thread message, so a fast double
    // tap reaches onViewClicked once.
    rlRecevieOneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view in this class calls the same onViewClicked with itself as the
        // argument. The activity must therefore tell rows apart from the View it receives, and any
        // new clickable id bound here also has to be handled there.
        target.onViewClicked(v);
      }
    });
    View rlRecevieOne1View;
    // The _1 and _2 rows are independent ids with their own fields and listeners. Nothing here
    // ties them to the base row except the shared handler.
    rlRecevieOne1View = Utils.findRequiredView(view, R.id.rl_recevie_one_1, "field 'rlRecevieOne_1' and method 'onViewClicked'");
    target.rlRecevieOne_1 = Utils.castView(rlRecevieOne1View, R.id.rl_recevie_one_1, "field 'rlRecevieOne_1'",
      RelativeLayout.class);
    rlRecevieOne1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View rlRecevieOne2View;
    rlRecevieOne2View = Utils.findRequiredView(view, R.id.rl_recevie_one_2, "field 'rlRecevieOne_2' and method 'onViewClicked'");
    target.rlRecevieOne_2 = Utils.castView(rlRecevieOne2View, R.id.rl_recevie_one_2, "field 'rlRecevieOne_2'",
      RelativeLayout.class);
    rlRecevieOne2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View rlRecevieTwoView;
    rlRecevieTwoView = Utils.findRequiredView(view, R.id.rl_recevie_two, "field 'rlRecevieTwo' and method 'onViewClicked'");
    target.rlRecevieTwo = Utils.castView(rlRecevieTwoView, R.id.rl_recevie_two, "field 'rlRecevieTwo'",
      RelativeLayout.class);
    rlRecevieTwoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View rlRecevieTwo1View;
    rlRecevieTwo1View = Utils.findRequiredView(view, R.id.rl_recevie_two_1, "field 'rlRecevieTwo_1' and method 'onViewClicked'");
    target.rlRecevieTwo_1 = Utils.castView(rlRecevieTwo1View, R.id.rl_recevie_two_1, "field 'rlRecevieTwo_1'",
      RelativeLayout.class);
    rlRecevieTwo1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View rlRecevieTwo2View;
    rlRecevieTwo2View = Utils.findRequiredView(view, R.id.rl_recevie_two_2, "field 'rlRecevieTwo_2' and method 'onViewClicked'");
    target.rlRecevieTwo_2 = Utils.castView(rlRecevieTwo2View, R.id.rl_recevie_two_2, "field 'rlRecevieTwo_2'",
      RelativeLayout.class);
    rlRecevieTwo2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View rlRecevieThreeView;
    rlRecevieThreeView = Utils.findRequiredView(view, R.id.rl_recevie_three, "field 'rlRecevieThree' and method 'onViewClicked'");
    target.rlRecevieThree = Utils.castView(rlRecevieThreeView, R.id.rl_recevie_three, "field 'rlRecevieThree'",
      RelativeLayout.class);
    rlRecevieThreeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View rlRecevieThree1View;
    rlRecevieThree1View = Utils.findRequiredView(view, R.id.rl_recevie_three_1, "field 'rlRecevieThree_1' and method 'onViewClicked'");
    target.rlRecevieThree_1 = Utils.castView(rlRecevieThree1View, R.id.rl_recevie_three_1, "field 'rlRecevieThree_1'",
      RelativeLayout.class);
    rlRecevieThree1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The five and six rows are bound before four. Order matters only for which missing id is
    // reported first, since each block stands alone.
    View rlRecevieFiveView;
    rlRecevieFiveView = Utils.findRequiredView(view, R.id.rl_recevie_five, "field 'rlRecevieFive' and method 'onViewClicked'");
    target.rlRecevieFive = Utils.castView(rlRecevieFiveView, R.id.rl_recevie_five, "field 'rlRecevieFive'",
      RelativeLayout.class);
    rlRecevieFiveView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View rlRecevieFive1View;
    rlRecevieFive1View = Utils.findRequiredView(view, R.id.rl_recevie_five_1, "field 'rlRecevieFive_1' and method 'onViewClicked'");
    target.rlRecevieFive_1 = Utils.castView(rlRecevieFive1View, R.id.rl_recevie_five_1, "field 'rlRecevieFive_1'",
      RelativeLayout.class);
    rlRecevieFive1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View rlRecevieSixView;
    rlRecevieSixView = Utils.findRequiredView(view, R.id.rl_recevie_six, "field 'rlRecevieSix' and method 'onViewClicked'");
    target.rlRecevieSix = Utils.castView(rlRecevieSixView, R.id.rl_recevie_six, "field 'rlRecevieSix'",
      RelativeLayout.class);
    rlRecevieSixView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View rlRecevieSix1View;
    rlRecevieSix1View = Utils.findRequiredView(view, R.id.rl_recevie_six_1, "field 'rlRecevieSix_1' and method 'onViewClicked'");
    target.rlRecevieSix_1 = Utils.castView(rlRecevieSix1View, R.id.rl_recevie_six_1, "field 'rlRecevieSix_1'",
      RelativeLayout.class);
    rlRecevieSix1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View rlRecevieFourView;
    rlRecevieFourView = Utils.findRequiredView(view, R.id.rl_recevie_four, "field 'rlRecevieFour' and method 'onViewClicked'");
    target.rlRecevieFour = Utils.castView(rlRecevieFourView, R.id.rl_recevie_four, "field 'rlRecevieFour'",
      RelativeLayout.class);
    rlRecevieFourView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View rlRecevieFour1View;
    rlRecevieFour1View = Utils.findRequiredView(view, R.id.rl_recevie_four_1, "field 'rlRecevieFour_1' and method 'onViewClicked'");
    target.rlRecevieFour_1 = Utils.castView(rlRecevieFour1View, R.id.rl_recevie_four_1, "field 'rlRecevieFour_1'",
      RelativeLayout.class);
    rlRecevieFour1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same pattern for the seven rows. If a block is copied for a new row, its id, field name and
    // description string must all be changed together, or the error text names the wrong field.
    View rlRecevieSevenView;
    rlRecevieSevenView = Utils.findRequiredView(view, R.id.rl_recevie_seven, "field 'rlRecevieSeven' and method 'onViewClicked'");
    target.rlRecevieSeven = Utils.castView(rlRecevieSevenView, R.id.rl_recevie_seven, "field 'rlRecevieSeven'",
      RelativeLayout.class);
    rlRecevieSevenView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View rlRecevieSeven1View;
    rlRecevieSeven1View = Utils.findRequiredView(view, R.id.rl_recevie_seven_1, "field 'rlRecevieSeven_1' and method 'onViewClicked'");
    target.rlRecevieSeven_1 = Utils.castView(rlRecevieSeven1View, R.id.rl_recevie_seven_1, "field 'rlRecevieSeven_1'",
      RelativeLayout.class);
    rlRecevieSeven1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From here the receive labels are only stored. Their ids match the clickable rows above by
    // name alone, and this class makes no other link between a label and its row.
    target.tvReceiveOne = Utils.findRequiredViewAsType(view, R.id.tv_receive_one, "field 'tvReceiveOne'", TextView.class);
    target.tvReceiveOne_1 = Utils.findRequiredViewAsType(view, R.id.tv_receive_one_1, "field 'tvReceiveOne_1'", TextView.class);
    target.tvReceiveOne_2 = Utils.findRequiredViewAsType(view, R.id.tv_receive_one_2, "field 'tvReceiveOne_2'", TextView.class);
    target.tvReceiveTwo = Utils.findRequiredViewAsType(view, R.id.tv_receive_two, "field 'tvReceiveTwo'", TextView.class);
    target.tvReceiveTwo_1 = Utils.findRequiredViewAsType(view, R.id.tv_receive_two_1, "field 'tvReceiveTwo_1'", TextView.class);
    target.tvReceiveTwo_2 = Utils.findRequiredViewAsType(view, R.id.tv_receive_two_2, "field 'tvReceiveTwo_2'", TextView.class);
    target.tvReceiveThree = Utils.findRequiredViewAsType(view, R.id.tv_receive_three, "field 'tvReceiveThree'", TextView.class);
    target.tvReceiveThree_1 = Utils.findRequiredViewAsType(view, R.id.tv_receive_three_1, "field 'tvReceiveThree_1'", TextView.class);
    target.tvReceiveFive = Utils.findRequiredViewAsType(view, R.id.tv_receive_five, "field 'tvReceiveFive'", TextView.class);
    target.tvReceiveFive_1 = Utils.findRequiredViewAsType(view, R.id.tv_receive_five_1, "field 'tvReceiveFive_1'", TextView.class);
    target.tvReceiveSix = Utils.findRequiredViewAsType(view, R.id.tv_receive_six, "field 'tvReceiveSix'", TextView.class);
    target.tvReceiveSix_1 = Utils.findRequiredViewAsType(view, R.id.tv_receive_six_1, "field 'tvReceiveSix_1'", TextView.class);
    target.tvReceiveFour = Utils.findRequiredViewAsType(view, R.id.tv_receive_four, "field 'tvReceiveFour'", TextView.class);
    target.tvReceiveFour_1 = Utils.findRequiredViewAsType(view, R.id.tv_receive_four_1, "field 'tvReceiveFour_1'", TextView.class);
    target.tvReceiveSeven = Utils.findRequiredViewAsType(view, R.id.tv_receive_seven, "field 'tvReceiveSeven'", TextView.class);
    target.tvReceiveSeven_1 = Utils.findRequiredViewAsType(view, R.id.tv_receive_seven_1, "field 'tvReceiveSeven_1'", TextView.class);
    target.tvAuctionStone = Utils.findRequiredViewAsType(view, R.id.tv_auction_stone, "field 'tvAuctionStone'", TextView.class);
    // The field name and the id differ (tvAuction7Gold versus tv_auction7). Renaming one does not
    // rename the other, and the description must name the field for the error text to stay
    // accurate.
    target.tvAuction7Gold = Utils.findRequiredViewAsType(view, R.id.tv_auction7, "field 'tvAuction7Gold'", TextView.class);
    // endView is kept as a plain View with no cast, so any widget type at v_end satisfies this
    // lookup.
    target.endView = Utils.findRequiredView(view, R.id.v_end, "field 'endView'");
    // The layout must inflate a GifView, or a subclass of it, at img_stone. Otherwise the checked
    // cast fails even though the id exists.
    target.gifView = Utils.findRequiredViewAsType(view, R.id.img_stone, "field 'gifView'", GifView.class);
    // The receive images follow the same name pattern as the labels and rows. They are stored for
    // the activity to change and take no clicks from this class.
    target.imgReceiveOne = Utils.findRequiredViewAsType(view, R.id.img_receive_one, "field 'imgReceiveOne'", ImageView.class);
    target.imgReceiveOne_1 = Utils.findRequiredViewAsType(view, R.id.img_receive_one_1, "field 'imgReceiveOne_1'", ImageView.class);
    target.imgReceiveOne_2 = Utils.findRequiredViewAsType(view, R.id.img_receive_one_2, "field 'imgReceiveOne_2'", ImageView.class);
    target.imgReceiveTwo = Utils.findRequiredViewAsType(view, R.id.img_receive_two, "field 'imgReceiveTwo'", ImageView.class);
    target.imgReceiveTwo_1 = Utils.findRequiredViewAsType(view, R.id.img_receive_two_1, "field 'imgReceiveTwo_1'", ImageView.class);
    target.imgReceiveTwo_2 = Utils.findRequiredViewAsType(view, R.id.img_receive_two_2, "field 'imgReceiveTwo_2'", ImageView.class);
    target.imgReceiveThree = Utils.findRequiredViewAsType(view, R.id.img_receive_three, "field 'imgReceiveThree'", ImageView.class);
    target.imgReceiveThree_1 = Utils.findRequiredViewAsType(view, R.id.img_receive_three_1, "field 'imgReceiveThree_1'", ImageView.class);
    target.imgReceiveFive = Utils.findRequiredViewAsType(view, R.id.img_receive_five, "field 'imgReceiveFive'", ImageView.class);
    target.imgReceiveFive_1 = Utils.findRequiredViewAsType(view, R.id.img_receive_five_1, "field 'imgReceiveFive_1'", ImageView.class);
    target.imgReceiveSix = Utils.findRequiredViewAsType(view, R.id.img_receive_six, "field 'imgReceiveSix'", ImageView.class);
    target.imgReceiveSix_1 = Utils.findRequiredViewAsType(view, R.id.img_receive_six_1, "field 'imgReceiveSix_1'", ImageView.class);
    target.imgReceiveFour = Utils.findRequiredViewAsType(view, R.id.img_receive_four, "field 'imgReceiveFour'", ImageView.class);
    target.imgReceiveFour_1 = Utils.findRequiredViewAsType(view, R.id.img_receive_four_1, "field 'imgReceiveFour_1'", ImageView.class);
    target.imgReceiveSeven = Utils.findRequiredViewAsType(view, R.id.img_receive_seven, "field 'imgReceiveSeven'", ImageView.class);
    target.imgReceiveSeven_1 = Utils.findRequiredViewAsType(view, R.id.img_receive_seven_1, "field 'imgReceiveSeven_1'", ImageView.class);
    // Bound under the bare id rl into a field also named rl. Only the id ties it to a widget in
    // the layout.
    target.rl = Utils.findRequiredViewAsType(view, R.id.rl, "field 'rl'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(view, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.tvMyPower = Utils.findRequiredViewAsType(view, R.id.tv_my_power, "field 'tvMyPower'", TextView.class);
    target.tvMyStone = Utils.findRequiredViewAsType(view, R.id.tv_my_stone, "field 'tvMyStone'", TextView.class);
    target.imgReddot = Utils.findRequiredViewAsType(view, R.id.img_reddot, "field 'imgReddot'", ImageView.class);
    // MarqueTextView is this app's own widget type. The layout has to declare that class at
    // marquetv, or the checked cast throws.
    target.marqueTextView = Utils.findRequiredViewAsType(view, R.id.marquetv, "field 'marqueTextView'", MarqueTextView.class);
    target.rlMsg = Utils.findRequiredViewAsType(view, R.id.rl_msg, "field 'rlMsg'", RelativeLayout.class);
    // ll_getstone here and ll_get_stone further down are separate ids. Only this one fills a
    // field; the other is bound purely for clicks, and both go to the same onViewClicked.
    View llGetStoneView;
    llGetStoneView = Utils.findRequiredView(view, R.id.ll_getstone, "field 'llGetStone' and method 'onViewClicked'");
    target.llGetStone = Utils.castView(llGetStoneView, R.id.ll_getstone, "field 'llGetStone'",
      LinearLayout.class);
    llGetStoneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The auction status label, the guide layouts and the guide images are stored without
    // listeners. Any click behaviour on them has to come from the activity itself.
    target.tvAuctionStatus = Utils.findRequiredViewAsType(view, R.id.tv_auction_status, "field 'tvAuctionStatus'", TextView.class);
    target.llGuideOne = Utils.findRequiredViewAsType(view, R.id.ll_guide_one, "field 'llGuideOne'", LinearLayout.class);
    target.llGuideTwo = Utils.findRequiredViewAsType(view, R.id.ll_guide_two, "field 'llGuideTwo'", LinearLayout.class);
    target.llGuideThree = Utils.findRequiredViewAsType(view, R.id.ll_guide_three, "field 'llGuideThree'", LinearLayout.class);
    // The field imgGone is filled from img_guide_one, and imgGTwo and imgGThree follow the same id
    // pattern. The field names do not follow the ids, so match them by id when editing.
    target.imgGone = Utils.findRequiredViewAsType(view, R.id.img_guide_one, "field 'imgGone'", ImageView.class);
    target.imgGTwo = Utils.findRequiredViewAsType(view, R.id.img_guide_two, "field 'imgGTwo'", ImageView.class);
    target.imgGThree = Utils.findRequiredViewAsType(view, R.id.img_guide_three, "field 'imgGThree'", ImageView.class);
    target.imgInvite = Utils.findRequiredViewAsType(view, R.id.img_invitefr, "field 'imgInvite'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tvTime'", TextView.class);
    // rlHook gets both a field and click routing. imgHook below is only stored and has no listener
    // from this class.
    View rlHookView;
    rlHookView = Utils.findRequiredView(view, R.id.rl_hook, "field 'rlHook' and method 'onViewClicked'");
    target.rlHook = Utils.castView(rlHookView, R.id.rl_hook, "field 'rlHook'", RelativeLayout.class);
    rlHookView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imgHook = Utils.findRequiredViewAsType(view, R.id.img_hook, "field 'imgHook'", ImageView.class);
    // From here the views serve only as click sources. The description names just the method, and
    // the local variable is the only reference this class keeps, until the listener holds it.
    View stonePlanView;
    stonePlanView = Utils.findRequiredView(view, R.id.ll_stone_plan, "method 'onViewClicked'");
    stonePlanView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View getStoneEntryView;
    // ll_get_stone is easy to confuse with ll_getstone bound earlier. Both forward to
    // onViewClicked, so the activity receives two different View instances for what the names
    // suggest is similar behaviour.
    getStoneEntryView = Utils.findRequiredView(view, R.id.ll_get_stone, "method 'onViewClicked'");
    getStoneEntryView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View inviteFriendView;
    // A failure here reports "method 'onViewClicked'" rather than a field, because no field
    // receives this view.
    inviteFriendView = Utils.findRequiredView(view, R.id.ll_invite_friend, "method 'onViewClicked'");
    inviteFriendView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View hehuorenView;
    hehuorenView = Utils.findRequiredView(view, R.id.ll_hehuoren, "method 'onViewClicked'");
    hehuorenView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View auctionView;
    // As with the other click-only views, the handler can identify this view only through the View
    // argument it is given.
    auctionView = Utils.findRequiredView(view, R.id.ll_auction, "method 'onViewClicked'");
    auctionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View backView;
    // img_back also goes through onViewClicked. Any back action from this button is therefore
    // handled inside the activity's single dispatcher, not by a dedicated listener.
    backView = Utils.findRequiredView(view, R.id.img_back, "method 'onViewClicked'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
