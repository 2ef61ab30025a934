/*
 * Downloads a JSON catalogue of wallpaper categories with Volley and shows it as a vertical list
 * with one row per category. onCreateView queues a GET request, then inflates the layout and
 * starts the loading spinner. The response callback stops the spinner and parses the "theme" array
 * into a list of category names plus four nested lists indexed by category and then by wallpaper.
 * It then attaches a new HomeWallpaperFragmentAdapter. On a network error the spinner stops and a
 * toast appears. The request is queued before rotateLoading and recyclerView are assigned. The
 * callbacks still find them set, because Volley delivers results on the main thread after
 * onCreateView has returned.
 */
package suma.wallpapers.collection.ultrahd.android.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import suma.wallpapers.collection.ultrahd.android.Adapter.HomeWallpaperFragmentAdapter;
import suma.wallpapers.collection.ultrahd.android.R;

public class HomeWallpaperFragment extends Fragment {

    RecyclerView recyclerView;
    RotateLoading rotateLoading;

    // One queue for every view of this screen, so each onCreateView does not start new threads.
    static RequestQueue requestQueue;

    String url = "http://www.wallpaper-host.example/onlinetheme/onlinetheme.php";

    /**
     * This tag is attached to each request, which lets Volley's cancelAll pick out this screen's
     * requests by tag.
     */
    String TAG = "ALL";

    /**
     * imagesCategory.get(c) holds the name of category c. In the other lists, get(c).get(w) holds
     * a field of wallpaper w within that category.
     */
    ArrayList<String> imagesCategory = new ArrayList<>();
    ArrayList<ArrayList<String>> imagesAuthor = new ArrayList<>();
    ArrayList<ArrayList<String>> imagesUrls = new ArrayList<>();
    ArrayList<ArrayList<String>> imagesName = new ArrayList<>();
    ArrayList<ArrayList<String>> thumburl = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        try {

                            // The spinner is stopped before parsing starts, so it disappears even
                            // when the JSON turns out to be malformed.
                            rotateLoading.setVisibility(View.GONE);
                            rotateLoading.stop();

                            JSONObject jsonRootObject = new JSONObject(s);
                            // getJSONArray throws JSONException if the key is missing. The catch
                            // below only prints the error, so no adapter gets set.
                            JSONArray jsonResponse = jsonRootObject.getJSONArray("theme");

                            // A view made again for this fragment reloads the list from the start.
                            imagesCategory.clear();
                            imagesAuthor.clear();
                            imagesUrls.clear();
                            imagesName.clear();
                            thumburl.clear();

                            // For example, a response with one category "A" that lists two
                            // wallpapers gives imagesCategory ["A"] and imagesAuthor [[a1, a2]],
                            // and the URL, name and thumbnail lists take the same shape.
                            for (int i = 0; i < jsonResponse.length(); i++) {
                                // New inner lists are created for each category so that categories
                                // never share an inner list.
                                ArrayList<String> imagesAo = new ArrayList<>();
                                ArrayList<String> imagesUr = new ArrayList<>();
                                ArrayList<String> imagesNa = new ArrayList<>();
                                ArrayList<String> thumbur = new ArrayList<>();

                                JSONObject jsonObject = jsonResponse.getJSONObject(i);

                                imagesCategory.add(jsonObject.getString("category"));

                                JSONArray wallpaperUrlArray = jsonObject.getJSONArray("catg_wallpapers");
                                for (int j = 0; j < wallpaperUrlArray.length(); j++) {

                                    JSONObject wallpaperUrlArrayJSONObject = wallpaperUrlArray.getJSONObject(j);

                                    imagesAo.add(wallpaperUrlArrayJSONObject.getString("author"));
                                    imagesUr.add(wallpaperUrlArrayJSONObject.getString("url"));
                                    imagesNa.add(wallpaperUrlArrayJSONObject.getString("name"));
                                    thumbur.add(wallpaperUrlArrayJSONObject.getString("thumb_url"));

                                }

                                imagesAuthor.add(imagesAo);
                                imagesUrls.add(imagesUr);
                                imagesName.add(imagesNa);
                                thumburl.add(thumbur);

                            }

                            // The adapter is built only after the whole response has parsed. A
                            // JSONException partway through skips this step.
                            HomeWallpaperFragmentAdapter wallpaperAdapter = new HomeWallpaperFragmentAdapter(getActivity(), thumburl, imagesCategory, imagesAuthor, imagesUrls, imagesName);
                            recyclerView.setAdapter(wallpaperAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        System.out.println("Something went wrong!");
                        volleyError.printStackTrace();
                        rotateLoading.setVisibility(View.GONE);
                        rotateLoading.stop();
                        // The toast takes its context from the spinner view, which is assigned by
                        // the time Volley delivers the error.
                        Toast.makeText(rotateLoading.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();

                    }
                });

        stringRequest.setTag(TAG);

        // Adding the request to the queue along with a unique string tag
        if (requestQueue == null) {
            // The application context is used because the static queue outlives any single
            // fragment or activity.
            requestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        }
        requestQueue.add(stringRequest);

        View view = inflater.inflate(R.layout.fragment_wallpapers, container, false);

        rotateLoading = view.findViewById(R.id.rotateloading);
        rotateLoading.setVisibility(View.VISIBLE);
        rotateLoading.start();

        recyclerView = view.findViewById(R.id.recyclerViewid);
        recyclerView.setHasFixedSize(true);
        // The linear manager stacks the category rows vertically with no reversal.
        LinearLayoutManager linearLayout = new LinearLayoutManager(container.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayout);

        return view;
    }
}
