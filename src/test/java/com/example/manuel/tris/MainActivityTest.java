/*
 * Drives MainActivity's three-in-a-row game end to end through its real views, dialogs and menu.
 * Every test begins with avvia, which registers the beep resource with ShadowMediaPlayer, captures
 * the player the activity creates, builds the activity and keeps the player dialog it opens at
 * startup. Helpers type names into that dialog, click board cells by number 1 to 9, and press
 * dialog buttons found by their visible label. They idle the main looper before clicking dialog
 * buttons or reading the turn label, so animations have finished. Assertions then read drawables,
 * clickability, the turn label, colours and dialog titles.
 */
package com.example.manuel.tris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the app as a person would: through MainActivity's own views, dialogs and menu, with
 * Robolectric as the device. The media registration stands in for the device's audio decoder.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * Maps cell number n to button id CELLE[n - 1]; LINEE treats {1, 2, 3} as a row and {1, 4, 7}
     * as a column, so the numbering runs row by row.
     */
    private static final int[] CELLE = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5,
            R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

    /** The eight lines that verifica checks, as cell numbers. */
    private static final int[][] LINEE = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {1, 4, 7}, {2, 5, 8},
            {3, 6, 9}, {1, 5, 9}, {3, 5, 7}};

    private ActivityController<MainActivity> controllo;
    private MainActivity activity;
    /**
     * The player dialog open after setup; the change-players menu item shows this same dialog
     * again, so it stays valid for the whole test.
     */
    private Dialog dGioc;
    /**
     * Filled by the create listener, so it holds the last MediaPlayer the activity created.
     */
    private MediaPlayer beep;

    @Before
    public void avvia ()
    {
        // Without media info for this resource URI, the shadow player has nothing to prepare or
        // play for the beep.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.example.manuel.tris/"
                + R.raw.censor_beep_effect), new ShadowMediaPlayer.MediaInfo());
        // Set before the activity is built so it catches the player created during setup.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beep = player);
        // setup takes the activity through creation to resume, so the startup dialog is already
        // showing when the next line reads it.
        controllo = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controllo.get();
        dGioc = ShadowDialog.getLatestDialog();
    }

    @Test
    public void start ()
    {
        assertTrue(dGioc.isShowing());
        assertEquals(activity.getString(R.string.creaz_gioc), shadowOf(dGioc).getTitle());
        assertFalse(shadowOf(dGioc).isCancelable());
        assertEquals("fonts/mostwazted.ttf", font(dGioc.findViewById(R.id.txtG1)));
        assertEquals("fonts/mostwazted.ttf", font(dGioc.findViewById(R.id.txtG2)));
        assertEquals("fonts/harlow.TTF", font(dGioc.findViewById(R.id.giocatore1)));
        assertEquals("fonts/harlow.TTF", font(dGioc.findViewById(R.id.giocatore2)));

        // The board starts with all nine cells empty and clickable.
        for(int cella = 1; cella <= 9; cella++)
            assertLibera(cella);
        assertEquals("fonts/algerian.TTF", font(giocatore()));

        // The menu is read from the support action bar toolbar, and its items must keep this
        // order.
        Menu menu = ((Toolbar)activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        assertEquals(3, menu.size());
        assertEquals(R.id.nuova_partita, menu.getItem(0).getItemId());
        assertEquals(R.id.cambiaGioc, menu.getItem(1).getItemId());
        assertEquals(R.id.esci, menu.getItem(2).getItemId());
    }

    @Test
    public void inserisciGiocatori ()
    {
        // Each case holds player 1's name, player 2's name and the name of the string resource the
        // rejection toast must show; the dialog must stay open after each.
        String[][] casi = {{"", "", "no_gioc"}, {"", "Bea", "g1_no_ins"}, {"Ada", "", "g2_no_ins"},
                {"Ada", "Ada", "nomi_uguali"}};
        for(String[] caso : casi)
        {
            giocatori(caso[0], caso[1]);
            int messaggio = activity.getResources().getIdentifier(caso[2], "string", activity.getPackageName());
            assertEquals(activity.getString(messaggio), ShadowToast.getTextOfLatestToast());
            assertTrue(dGioc.isShowing());
        }

        // Choosing green before a valid start makes player 1's label green; "Ada" and "ada" count
        // as different names.
        dGioc.findViewById(R.id.btnVerde).performClick();
        giocatori("Ada", "ada");
        assertFalse(dGioc.isShowing());
        assertEquals("-> Ada <-", etichetta());
        assertEquals(Color.GREEN, giocatore().getCurrentTextColor());
    }

    @Test
    public void giocaMossa ()
    {
        giocatoriVerdeBlu();

        // The first move beeps, draws a cross, disables the cell and passes the turn to player 2
        // in blue.
        gioca(5);
        assertTrue(beep.isPlaying());
        assertEquals(R.drawable.croce, immagine(5));
        assertFalse(cella(5).isClickable());
        assertEquals("-> Bea <-", etichetta());
        assertEquals(Color.BLUE, giocatore().getCurrentTextColor());

        gioca(1);
        assertEquals(R.drawable.cerchio, immagine(1));
        assertFalse(cella(1).isClickable());
        assertEquals("-> Ada <-", etichetta());
        assertEquals(Color.GREEN, giocatore().getCurrentTextColor());
    }

    @Test
    public void vittoria ()
    {
        giocatori("Ada", "Bea");
        for(int[] linea : LINEE)
        {
            // Cells not on the line, in ascending order; for line {1, 2, 3} this gives 4, 5, 6, 7,
            // 8, 9.
            ArrayList<Integer> altre = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9));
            for(int cella : linea)
                altre.remove(Integer.valueOf(cella));

            // Player 1 takes the line while player 2 plays two other cells.
            gioca(linea[0], altre.get(0), linea[1], altre.get(1));
            // No result dialog may open before the third cell of the line is played.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            gioca(linea[2]);
            assertVittoria("Ada");

            // Player 2 takes the line while player 1 plays three other cells that are no line.
            if(linea(altre.get(0), altre.get(1), altre.get(2)))
                altre.remove(2);
            // The new game starts with Ada, so Bea fills linea[0], linea[1] and finally linea[2].
            gioca(altre.get(0), linea[0], altre.get(1), linea[1], altre.get(2));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            gioca(linea[2]);
            assertVittoria("Bea");
        }
    }

    @Test
    public void pareggio ()
    {
        giocatori("Ada", "Bea");
        // Ada takes 1, 2, 6, 7, 9 and Bea 3, 4, 5, 8: every line is blocked, so the draw dialog
        // opens.
        gioca(1, 3, 2, 4, 6, 5, 7, 8, 9);
        Dialog dNoVittoria = ShadowDialog.getLatestDialog();
        assertTrue(dNoVittoria.isShowing());
        assertEquals(activity.getString(R.string.partita_termin), shadowOf(dNoVittoria).getTitle());

        // The last move fills the board and wins: only the win dialog opens.
        clicca(dNoVittoria, R.string.nuova_partita);
        // Ada takes 1, 3, 5, 8, 9, and her ninth move 9 completes 1, 5, 9 on a full board.
        gioca(1, 2, 3, 4, 5, 6, 8, 7, 9);
        assertVittoria("Ada");
        assertFalse(dNoVittoria.isShowing());
    }

    @Test
    public void nuovaPartita ()
    {
        // Each game is left with player 2 to move; the next one must start with player 1's cross.
        giocatori("Ada", "Bea");
        // The game stops with Bea to move; waiting lets the turn animation end before the menu is
        // used.
        gioca(1);
        attendi();
        shadowOf(activity).clickMenuItem(R.id.nuova_partita);
        assertNuovaPartita();

        // Ada wins on 1, 2, 3 with her third move; the following draw ends on Ada's ninth move.
        gioca(1, 4, 2, 5, 3);
        clicca(ShadowDialog.getLatestDialog(), R.string.nuova_partita);
        assertNuovaPartita();

        gioca(1, 3, 2, 4, 6, 5, 7, 8, 9);
        clicca(ShadowDialog.getLatestDialog(), R.string.nuova_partita);
        assertNuovaPartita();
    }

    @Test
    public void cambiaGiocatori ()
    {
        giocatoriVerdeBlu();
        gioca(5);
        attendi();

        // The dialog reopens with names cleared and colours back to red and yellow, while the
        // board keeps its moves.
        shadowOf(activity).clickMenuItem(R.id.cambiaGioc);
        assertTrue(dGioc.isShowing());
        assertEquals("", giocatore().getText().toString());
        assertEquals("", ((EditText)dGioc.findViewById(R.id.giocatore1)).getText().toString());
        assertEquals("", ((EditText)dGioc.findViewById(R.id.giocatore2)).getText().toString());
        assertTrue(((RadioButton)dGioc.findViewById(R.id.btnRosso)).isChecked());
        assertTrue(((RadioButton)dGioc.findViewById(R.id.btnGiallo2)).isChecked());
        assertEquals(R.drawable.croce, immagine(5));
        assertFalse(cella(5).isClickable());

        // The game goes on with player 2 to move: the label must name the new player 2.
        giocatori("Cleo", "Dino");
        assertEquals("-> Dino <-", etichetta());
        assertEquals(Color.YELLOW, giocatore().getCurrentTextColor());
        gioca(1);
        assertEquals(R.drawable.cerchio, immagine(1));
    }

    @Test
    public void esci ()
    {
        // Exiting finishes the activity; destroying it must release the beep player to the END
        // state.
        shadowOf(activity).clickMenuItem(R.id.esci);
        assertTrue(activity.isFinishing());
        controllo.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(beep).getState());

        // Builds a fresh activity, replacing every field, so the exit button of a win dialog can
        // be checked.
        avvia();
        giocatori("Ada", "Bea");
        gioca(1, 4, 2, 5, 3);
        Dialog d = ShadowDialog.getLatestDialog();
        clicca(d, R.string.esci);
        assertFalse(d.isShowing());
        assertTrue(activity.isFinishing());
    }

    private void giocatori (String gioc1, String gioc2)
    {
        ((EditText)dGioc.findViewById(R.id.giocatore1)).setText(gioc1);
        ((EditText)dGioc.findViewById(R.id.giocatore2)).setText(gioc2);
        // Pressing start sends the typed names to the activity's own checks.
        clicca(dGioc, R.string.inizia);
    }

    /** Player 1 Ada in green, player 2 Bea in blue: neither is the layout's default colour. */
    private void giocatoriVerdeBlu ()
    {
        dGioc.findViewById(R.id.btnVerde).performClick();
        dGioc.findViewById(R.id.btnBlu2).performClick();
        giocatori("Ada", "Bea");
    }

    /** Clicks the dialog's button that shows the given label, once the label's animation ended. */
    private void clicca (Dialog dialog, int testo)
    {
        // Waiting first lets the label's animation end before the button is looked up.
        attendi();
        ArrayList<View> trovati = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(trovati, activity.getString(testo),
                View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may show the label, so an ambiguous match fails instead of clicking the
        // wrong button.
        assertEquals(1, trovati.size());
        trovati.get(0).performClick();
    }

    private void gioca (int... celle)
    {
        for(int cella : celle)
            cella(cella).performClick();
    }

    private ImageButton cella (int cella)
    {
        // A number outside 1 to 9 throws ArrayIndexOutOfBoundsException.
        return activity.findViewById(CELLE[cella - 1]);
    }

    private int immagine (int cella)
    {
        // Returns the resource id the cell's drawable was created from.
        return shadowOf(cella(cella).getDrawable()).getCreatedFromResId();
    }

    private TextView giocatore ()
    {
        return activity.findViewById(R.id.giocatore);
    }

    /** The turn label changes at the end of its animation. */
    private String etichetta ()
    {
        attendi();
        return giocatore().getText().toString();
    }

    private static void attendi ()
    {
        // Runs the tasks queued on the main looper during one second of its clock, so animations
        // must finish within that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String font (View testo)
    {
        // Returns the family name the shadow typeface records, which here is the font's asset
        // path.
        return shadowOf(((TextView)testo).getTypeface()).getFontDescription().getFamilyName();
    }

    private static boolean linea (int a, int b, int c)
    {
        // Matches in order; this works because both altre and the rows of LINEE are ascending.
        for(int[] linea : LINEE)
            if(linea[0] == a && linea[1] == b && linea[2] == c)
                return true;
        return false;
    }

    private void assertLibera (int cella)
    {
        // The sfondo_pulsante drawable marks an empty cell.
        assertEquals(R.drawable.sfondo_pulsante, immagine(cella));
        assertTrue(cella(cella).isClickable());
    }

    /** The win dialog shows the winner's name; its new-game button clears the board. */
    private void assertVittoria (String nome)
    {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Complimenti " + nome + "!!!", shadowOf(d).getTitle());
        clicca(d, R.string.nuova_partita);
    }

    private void assertNuovaPartita ()
    {
        // The game-over dialog, or the menu's restart, must leave no dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        for(int cella = 1; cella <= 9; cella++)
            assertLibera(cella);
        assertEquals("-> Ada <-", etichetta());
        // The first move of every new game must be player 1's cross, whoever moved last.
        gioca(1);
        assertEquals(R.drawable.croce, immagine(1));
        // Clears that move for the next part of the test.
        shadowOf(activity).clickMenuItem(R.id.nuova_partita);
    }
}
