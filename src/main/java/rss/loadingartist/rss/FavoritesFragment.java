/*
 * Shows the favorite items stored through MySQLHelperAdapter in a RecyclerView, with swipes
 * handled by an ItemTouchHelper built around TouchHelper. onCreateView picks a layout manager from
 * screen size, orientation and MainActivity's saved layout type. onViewCreated waits 300 ms,
 * creates the database helper, and if the "FAVORITES" preference SAVEDFAVORITES is 2 it reads all
 * rows on a background task whose onPostExecute builds the adapter. onResume reads a flag and a
 * position from the "FAVORITESFRAGMENT" preferences and removes that row from the adapter when the
 * flag is 5. The delayed runnable must set mySQLHelperAdapter before getData runs.
 */
package rss.loadingartist.rss;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class FavoritesFragment extends Fragment {


    private String img;
    private String link;
    private String fullImage;
    private String title;
    private Context mcontext;
    private List<Item> data;
    private AdapterFavorites adapter;
    private ArrayList<Item> data1;
    private int page = 1,pomstar=1,loadingRowIndex;
    private MaterialProgressBar progressBar;
    private RecyclerViewEmptySupport recycleList;
    private ImageView image;
    private MySQLHelperAdapter mySQLHelperAdapter;
    private TouchHelper callback;
    private ItemTouchHelper helper;
    private int layoutType;
    private SharedPreferences favPref;
    private Tracker mTracker;
    String pageUrl;

    public FavoritesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onPrepareOptionsMenu would not be called, and the settings item would
        // stay visible.
        setHasOptionsMenu(true);
        // The host application must be MyApplication; one "Favorites" screen view is sent each
        // time the fragment is created.
        MyApplication application = (MyApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Favorites");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * findItem returns null when the menu has no action_settings item, so setVisible would then
     * throw.
     */
    public void onPrepareOptionsMenu(Menu menu){
        menu.findItem(R.id.action_settings).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_fav, container, false);

        recycleList = (RecyclerViewEmptySupport) view.findViewById(R.id.recycleList);
        recycleList.setEmptyView(view.findViewById(R.id.imagefav));
        MainActivity activity = (MainActivity) getActivity();
        activity.setActionBarTitle("Favorites");
        // The host must be MainActivity; its saved layout type feeds the layout choice below.
        layoutType=activity.getsavedLayout();

        // On large screens, layoutType 1 gives 3 columns and 2 gives 2 columns, in either
        // orientation. On other screens, landscape always gets 2 columns. Portrait gets a 2-column
        // grid for 1 and a single list for 2. Any other layoutType sets no layout manager.
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {

            // On large screens the landscape and portrait branches set the same managers, so only
            // layoutType matters there.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                if(layoutType==1){
                    GridLayoutManager llb= new GridLayoutManager(getContext(),3);
                    llb.setOrientation(LinearLayoutManager.VERTICAL);
                    recycleList.setLayoutManager(llb);}
                else if(layoutType==2){
                    GridLayoutManager llb= new GridLayoutManager(getContext(),2);
                    llb.setOrientation(LinearLayoutManager.VERTICAL);
                    recycleList.setLayoutManager(llb);}

            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                if(layoutType==1){
                    GridLayoutManager llb= new GridLayoutManager(getContext(),3);
                llb.setOrientation(LinearLayoutManager.VERTICAL);
                recycleList.setLayoutManager(llb);}
                else if(layoutType==2){
                    GridLayoutManager llb= new GridLayoutManager(getContext(),2);
                    llb.setOrientation(LinearLayoutManager.VERTICAL);
                    recycleList.setLayoutManager(llb);}

            }

        } else {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                GridLayoutManager llb= new GridLayoutManager(getContext(),2);
                llb.setOrientation(LinearLayoutManager.VERTICAL);
                recycleList.setLayoutManager(llb);

            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                if(layoutType==1){
                    GridLayoutManager llm= new GridLayoutManager(getContext(),2);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    recycleList.setLayoutManager(llm);}
                else if(layoutType==2){
                    LinearLayoutManager llm=new LinearLayoutManager(getContext());
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    recycleList.setLayoutManager(llm);}
            }
        }

        // The list is replaced again in doInBackground, so this one only stands until the data
        // loads.
        data1= new ArrayList<>();
        progressBar = (MaterialProgressBar)view.findViewById(R.id.progress);
        // The bar stays visible until the delayed runnable finds SAVEDFAVORITES equal to 1 or
        // onPostExecute hides it.
        progressBar.setVisibility(View.VISIBLE);

        recycleList.addOnScrollListener(new PicassoOnScrollListener("PICASSO_TAG"));
        // This context is used later to build both the database helper and the adapter.
        mcontext=container.getContext();



        return view;
    }


    /**
     * Needs mySQLHelperAdapter, which only the delayed runnable in onViewCreated creates.
     */
    private void getData() {
        JsoupAsyncTask jsoupAsyncTask=  new JsoupAsyncTask();
        jsoupAsyncTask.execute();
    }




    @Override
    public void onResume() {
        super.onResume();
        Log.i("FRAGMENT","ON RESUME");
        // With the flag at 5, the row at the stored position is removed and the flag is set to 10,
        // so that one write leads to one removal. If the adapter is still null because the data
        // has not loaded, nothing is removed but the flag is reset anyway.
        if(RemovedFromFavorites()==5) {

            if(adapter!=null)
                adapter.remove(GetPosition());
            IsFromFavorites(10);
        }


    }

    public void setStar(){


    }


    @Override
    public void onAttach(Context context) {
        // Opened here so that haveFavorites can read it from the delayed runnable in
        // onViewCreated.
        favPref=getActivity().getBaseContext().getSharedPreferences("FAVORITES",Context.MODE_PRIVATE);
        super.onAttach(context);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // A Handler created with no arguments uses this thread's looper, so the runnable runs on
        // the UI thread 300 ms later.
        Handler h = new Handler();

        h.postDelayed(
                new Runnable() {
                    public void run() {
                        mySQLHelperAdapter = new MySQLHelperAdapter(mcontext);
                        // SAVEDFAVORITES is read twice: 2 loads data and 1 hides the spinner. Any
                        // other value leaves the spinner visible and sets no adapter.
                        if(haveFavorites()==2){
                            getData();}
                        else if(haveFavorites()==1){
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, 300);
        super.onViewCreated(view, savedInstanceState);

    }

    private int haveFavorites(){
        // Returns 1 when the key is unset, which only hides the spinner.
        return favPref.getInt("SAVEDFAVORITES",1);
    }
    private int GetPosition(){
        SharedPreferences pref = getActivity().getBaseContext().getSharedPreferences("FAVORITESFRAGMENT",Context.MODE_PRIVATE);
        // Returns 1 when unset, so the removal in onResume would hit row 1.
        return pref.getInt("SAVEDFAVORITESFRAGMENTPOSITION",1);
    }

    private int RemovedFromFavorites(){
        SharedPreferences pref1 = getActivity().getBaseContext().getSharedPreferences("FAVORITESFRAGMENT",Context.MODE_PRIVATE);
        // Returns 1 when unset, which never matches 5, so nothing is removed on a first run.
        return pref1.getInt("SAVEDFAVORITESFRAGMENT",1);
    }

    private void IsFromFavorites(int i ){
        SharedPreferences pref1 = getActivity().getBaseContext().getSharedPreferences("FAVORITESFRAGMENT",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref1.edit();
        editor.putInt("SAVEDFAVORITESFRAGMENT", i);
        // commit writes before it returns, so the next onResume already reads 10.
        editor.commit();
    }
    /**
     * Reads every stored favorite off the UI thread and copies it into data1; onPostExecute then
     * shows data1 on the UI thread.
     */
    private class JsoupAsyncTask extends AsyncTask<Void, Void, Void> {
        private int count;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... params) {

            // A new list on every run; the adapter is built on this same object, so its removals
            // change data1.
            data1 = new ArrayList<>();
            data = mySQLHelperAdapter.GetAllData();


            if(data.size()>0) {

                for (int i = 0; i < data.size(); i++) {

                    // Copies the name, image, url, address and web fields into a new Item, in that
                    // constructor order.
                    data1.add(new Item(data.get(i).getName(),data.get(i).getImage(),data.get(i).getUrl(),data.get(i).getAddress(),data.get(i).getWeb()));

                    Log.i("DATA", data.get(i).getName());
                }
            }

            return null;
        }




            @Override
            protected void onPostExecute (Void result){
              if(progressBar.getVisibility()==View.VISIBLE){
                progressBar.setVisibility(View.GONE);}

                // Both branches build a new adapter over data1 and attach a new ItemTouchHelper;
                // they differ only in whether notifyDataSetChanged comes before or after
                // attaching.
                if(data1.size()==0){
                    Log.i("FRAGMENT","DATA 0");

                        adapter = new AdapterFavorites(mcontext, data1);
                        recycleList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        callback = new TouchHelper(adapter);
                        helper = new ItemTouchHelper(callback);
                        helper.attachToRecyclerView(recycleList);
                    }

                else {
                        adapter = new AdapterFavorites(mcontext, data1);
                        recycleList.setAdapter(adapter);
                        callback = new TouchHelper(adapter);
                        helper = new ItemTouchHelper(callback);
                        helper.attachToRecyclerView(recycleList);
                        adapter.notifyDataSetChanged();



                    }


        Log.i("ADAPTER","POM=1");


}



    }


}
