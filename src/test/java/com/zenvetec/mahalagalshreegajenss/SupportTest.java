/*
 * Opens the Support chat from a signed-in home screen and checks the replies it appends to
 * messageModalArrayList. The tests cover a canned answer for a question picked in the spinner, a
 * generic reply for typed text, and a "No Internet Connection" entry when the SupportBot service
 * is stopped. Volley NetworkDispatcher threads are counted before and after sending, to check that
 * chatting adds none.
 */
package com.zenvetec.mahalagalshreegajenss;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;

import stubs.SupportBot;

/** The support chat. */
public class SupportTest extends AppTest {

    private Support support() {
        // Called for its sign-in; the returned home screen is not needed.
        home();
        return open(Support.class, intent(Support.class));
    }

    @Test
    public void aPickedQuestionIsAnswered() {
        Support support = support();
        long dispatchers = volleyThreads();
        Spinner questions = support.findViewById(R.id.idEdtMessage);
        // The search starts at 1 because the spinner goes back to position 0 after a pick, as
        // asserted below.
        int position = 1;
        while (!"How do I withdraw?".equals(questions.getItemAtPosition(position))) position++;
        questions.setSelection(position);
        waitFor(() -> support.messageModalArrayList.size() == 2);
        assertEquals("How do I withdraw?", support.messageModalArrayList.get(0).getMessage());
        assertEquals("Open Withdraw during the withdraw hours and enter the amount.", support.messageModalArrayList.get(1).getMessage());
        assertEquals(0, questions.getSelectedItemPosition());
        support.sendMessage("Is there a referral bonus?");
        waitFor(() -> support.messageModalArrayList.size() == 4);
        assertEquals("Thanks for asking \"Is there a referral bonus?\". Our team will reply soon.",
                support.messageModalArrayList.get(3).getMessage());
        assertEquals(dispatchers, volleyThreads());
    }

    private static long volleyThreads() {
        // NetworkDispatcher threads are Volley's request workers, started by each request queue,
        // so an unchanged count means the chat started no new queue.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void theChatSaysSoWhenItsServiceIsDown() throws Exception {
        Support support = support();
        SupportBot.stop();
        try {
            support.sendMessage("How do I add money?");
            waitFor(() -> support.messageModalArrayList.size() == 2);
            assertEquals("No Internet Connection", support.messageModalArrayList.get(1).getMessage());
        } finally {
            // Restarted in finally, so later tests still find the bot running even when an
            // assertion above fails.
            SupportBot.startOnce(server);
        }
    }
}
