package com.zenvetec.mahalagalshreegajenss;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zenvetec.mahalagalshreegajenss.ZENVETECAdapter.MessageRVAdapter;
import com.zenvetec.mahalagalshreegajenss.model.MessageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Support chat. The user picks a preset query from a spinner, and it is appended as a user
 * message. The fetched reply is then appended as a bot message.
 */
public class Support extends AppCompatActivity {

    // creating variables for our
    // widgets.
    private RequestQueue mRequestQueue;
    private ImageButton sendMsgIB;
    public RecyclerView chatsRV;
    public Spinner querySpinner;

    // creating a variable for array list and adapter class.
    public ArrayList<MessageModel> messageModalArrayList;
    public MessageRVAdapter messageRVAdapter;

    // creating a strings for bot and user.
    private final String BOT_KEY = "Tellpals Bot";
    private final String USER_KEY = "user";

    private boolean isDataload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GreenSystemBars.apply(this);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_support);

        PremiumScreenToolbar.install(this, R.string.premium_title_Support, false);

        View content = findViewById(R.id.main);
        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });

        chatsRV = findViewById(R.id.idRVChats);
        querySpinner = findViewById(R.id.idEdtMessage);

        SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
        // The "questions" set must already be stored in the "Login" preferences, because its size
        // is read directly below.
        Set<String>items = preferences.getStringSet("questions", null);

        List<String> strings = new ArrayList<>(items.size() + 1);
        // Position 0 is a prompt, not a query. The selection listener ignores it.
        strings.add("Select Query");
        strings.addAll(items);
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this
                , android.R.layout.simple_spinner_dropdown_item,strings );
        categoryAdapter.setDropDownViewResource(R.layout.spinner_item_deisgn);
        querySpinner.setAdapter(categoryAdapter);


        mRequestQueue = Volley.newRequestQueue(Support.this);

        // below line is to clear cache.
        mRequestQueue.getCache().clear();

        // initializing our array list
        messageModalArrayList = new ArrayList<>();

        Log.d("list is", strings.toString());
        // selecting a query sends it and resets the spinner to the prompt.
        querySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A Spinner reports position 0 when it is first laid out, and this check skips
                // that. Resetting to 0 after sending lets the same query be picked again, since
                // reselecting the current item fires no event.
                if (!adapterView.getSelectedItem().toString().equals("Select Query") ){
                    sendMessage(adapterView.getSelectedItem().toString());
                    querySpinner.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        messageRVAdapter = new MessageRVAdapter(messageModalArrayList, Support.this);
        LinearLayoutManager manager = new LinearLayoutManager(Support.this, RecyclerView.VERTICAL, false);
        // Anchors the chat to the bottom so the newest message is visible.
        manager.setStackFromEnd(true);
        chatsRV.setLayoutManager(manager);

        chatsRV.setAdapter(messageRVAdapter);
    }

    public void sendMessage(String query) {
        // The hint text is hidden from the first sent query onward.
        TextView shortTv=findViewById(R.id.query);
        shortTv.setVisibility(View.GONE);
        // below line is to pass message to our
        // array list which is related to sender.
        messageModalArrayList.add(new MessageModel(query, USER_KEY));
        messageRVAdapter.notifyDataSetChanged();
        // A fresh layout manager with stackFromEnd keeps the list anchored to the bottom after the
        // list grows.
        LinearLayoutManager manager = new LinearLayoutManager(Support.this, RecyclerView.VERTICAL, false);
        manager.setStackFromEnd(true);
        chatsRV.setLayoutManager(manager);

        // url for message response from the Brainshop.ai website.
        String url = "http://api.brainshop.ai/get?bid=YOUR_BID&key=YOUR_API_KEY&uid=[uid]&msg=" + Uri.encode(query);
        // on below line we are making a json object request for a get request and passing our url .
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // in on response method we are extracting data
                // from json response and adding this response to our array list.
                try {
                    // The reply text is read from "cnt". A response without it falls into the
                    // catch and shows "No response".
                    String botResponse = response.getString("cnt");
                    messageModalArrayList.add(new MessageModel(botResponse, BOT_KEY));
                    LinearLayoutManager manager = new LinearLayoutManager(Support.this
                            , RecyclerView.VERTICAL, false);
                    manager.setStackFromEnd(true);
                    chatsRV.setLayoutManager(manager);

                    // notifying our adapter as data changed.
                    messageRVAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // handling a response without a reply field.
                    messageModalArrayList.add(new MessageModel("No response", BOT_KEY));
                    messageRVAdapter.notifyDataSetChanged();
                }
            }

        }, new Response.ErrorListener() {

            // Every Volley error, whatever its cause, is shown to the user as "No Internet
            // Connection".
            @Override
            public void onErrorResponse(VolleyError error) {
                // error handling.
                messageModalArrayList.add(new MessageModel("No Internet Connection", BOT_KEY));
                messageRVAdapter.notifyDataSetChanged();
                // String.valueOf turns a null error message into the text "null" before logging.
                Log.d("Support", String.valueOf(error.getMessage()));
            }
        });

        // at last adding json object
        // request to our queue.
        mRequestQueue.add(jsonObjectRequest);
    }
}
