/*
 * Runs a two-player tic-tac-toe game on one screen. onCreate builds three non-cancelable dialogs
 * (player setup, shown at once, then win and draw) and binds the nine grid buttons.
 * inserisciGiocatori checks the two names and closes setup. Each cell handler b1–b9 locks its
 * cell, stores "croce" or "cerchio" in the matching imgB field according to the shared gioc turn
 * flag, then calls verifica, which checks lines for the mover, detects a full-board draw, flips
 * gioc and animates the turn label. nuovaPartita clears the board and gives the turn back to
 * player 1, while cambiaGiocatore reopens setup without touching the board.
 */
package com.example.manuel.tris;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity
{
    /**
     * giocatore is the turn label in the activity layout; the other two are headings inside the
     * setup dialog, styled with a custom font.
     */
    private TextView giocatore,gioc1Dialog,gioc2Dialog;
    /**
     * Name inputs inside the setup dialog; they are read only when inserisciGiocatori runs.
     */
    private EditText giocatore1,giocatore2;
    /**
     * Player 1's color choices; the second set on the next line is player 2's. Whichever is
     * checked sets the turn label's color when that player is to move, and if none is checked the
     * label keeps its previous color.
     */
    private RadioButton btnRosso,btnGiallo,btnVerde,btnBlu;
    private RadioButton btnRosso2,btnGiallo2,btnVerde2,btnBlu2;
    /**
     * d announces a win, dGioc collects names and colors, and dNoVittoria announces a draw; all
     * are made non-cancelable in onCreate, so back presses and outside taps do not close them.
     */
    private Dialog d,dGioc,dNoVittoria;

    /**
     * Board state, one string per cell: "" for empty, "croce" for player 1, "cerchio" for player
     * 2. Cells go row by row, so verifica treats 1–3 as the top row, 1,4,7 as the left column, and
     * 1,5,9 and 3,5,7 as the diagonals.
     */
    private String gioc1,gioc2,imgB1 = "", imgB2 = "", imgB3 = "", imgB4 = "", imgB5= "", imgB6 = "", imgB7 = ""
            , imgB8= "", imgB9= "";

    /**
     * Turn flag: false means player 1 (crosses) moves next, true means player 2 (circles). The
     * cell handlers read it before verifica toggles it.
     */
    private boolean gioc = false;

    private ImageButton btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9;

    /**
     * Sound played on every move; it stays null until onCreate creates it.
     */
    private MediaPlayer censorBeep = null;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Setup is shown immediately so that gioc1 and gioc2 are filled before any turn label or
        // win title uses them.
        dGioc = new Dialog(this);
        dGioc.setContentView(R.layout.dialog_giocatori);
        dGioc.setTitle(R.string.creaz_gioc);
        dGioc.setCancelable(false);
        dGioc.show();

        // These views live in the dialog's content, so they are looked up on dGioc and not on the
        // activity.
        gioc1Dialog = dGioc.findViewById(R.id.txtG1);
        gioc2Dialog = dGioc.findViewById(R.id.txtG2);
        // Typeface.createFromAsset loads the font file from the app's assets folder.
        Typeface fontDialogGiocatori = Typeface.createFromAsset(getAssets
                (), "fonts/mostwazted.ttf");

        gioc1Dialog.setTypeface(fontDialogGiocatori);
        gioc2Dialog.setTypeface(fontDialogGiocatori);


        dNoVittoria = new Dialog(this);
        dNoVittoria.setContentView(R.layout.dialog_no_vittoria);
        dNoVittoria.setTitle(R.string.partita_termin);
        dNoVittoria.setCancelable(false);

        // One player is created once, restarted on every move and released in onDestroy.
        censorBeep = MediaPlayer.create(this, R.raw.censor_beep_effect);

        giocatore1 = dGioc.findViewById(R.id.giocatore1);
        giocatore2 = dGioc.findViewById(R.id.giocatore2);

        Typeface fontDialogGiocatori2 = Typeface.createFromAsset(getAssets
                (), "fonts/harlow.TTF");

        giocatore1.setTypeface(fontDialogGiocatori2);
        giocatore2.setTypeface(fontDialogGiocatori2);
        giocatore = findViewById(R.id.giocatore);
        Typeface fontTurniGiocatori = Typeface.createFromAsset(getAssets(),
                "fonts/algerian.TTF");

        giocatore.setTypeface(fontTurniGiocatori);

        btnRosso = dGioc.findViewById(R.id.btnRosso);
        btnGiallo = dGioc.findViewById(R.id.btnGiallo);
        btnVerde = dGioc.findViewById(R.id.btnVerde);
        btnBlu = dGioc.findViewById(R.id.btnBlu);
        btnRosso2 = dGioc.findViewById(R.id.btnRosso2);
        btnGiallo2 = dGioc.findViewById(R.id.btnGiallo2);
        btnVerde2 = dGioc.findViewById(R.id.btnVerde2);
        btnBlu2 = dGioc.findViewById(R.id.btnBlu2);

        // The grid cells come from the activity layout, unlike the color and name views above,
        // which belong to dGioc.
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        btn5 = findViewById(R.id.btn5);
        btn6 = findViewById(R.id.btn6);
        btn7 = findViewById(R.id.btn7);
        btn8 = findViewById(R.id.btn8);
        btn9 = findViewById(R.id.btn9);

        // The win dialog gets no title here; verifica sets the winner's name just before each
        // show.
        d = new Dialog(this);
        d.setContentView(R.layout.dialog);
        d.setCancelable(false);
    }

    @Override
    protected void onDestroy ()
    {
        super.onDestroy();
        // Releases the player's native resources; start must not be called on it after this.
        censorBeep.release();
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        switch(item.getItemId())
        {
            case R.id.nuova_partita:
                nuovaPartita();
                break;

            case R.id.cambiaGioc:
                cambiaGiocatore();
                cambiaGiocatore();
                break;

            case R.id.esci:
                esci();
        }

        // The chosen action has already run; the item is still passed to the superclass and its
        // result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Names are compared with case-sensitive equals, so "x" and "X" count as different. Three
     * independent checks run: different names with one of them empty toast about the empty one;
     * equal names toast "no players" when both are empty and "same names" otherwise; only two
     * distinct non-empty names close the dialog.
     */
    public void inserisciGiocatori (View v)
    {
        gioc1 = giocatore1.getText().toString();
        gioc2 = giocatore2.getText().toString();

        if(!gioc1.equals(gioc2))
        {
            if(gioc1.equals(""))
                Toast.makeText(getApplicationContext(),R.string.g1_no_ins,Toast.LENGTH_LONG).show();

            if(gioc2.equals(""))
                Toast.makeText(getApplicationContext(),R.string.g2_no_ins,Toast.LENGTH_LONG).show();
        }

        if(gioc1.equals(gioc2))
        {
            if(gioc1.equals(""))
                Toast.makeText(getApplicationContext(),R.string.no_gioc,Toast.LENGTH_LONG).show();

            else
                Toast.makeText(getApplicationContext(),R.string.nomi_uguali,Toast.LENGTH_LONG).show();
        }

        if(!gioc1.equals(gioc2) && !gioc1.equals("") && !gioc2.equals(""))
        {
            // gioc picks which player's radio set colors the label, because this dialog can reopen
            // mid-game while player 2 is to move. Example: gioc true with btnVerde2 checked turns
            // the label green.
            dGioc.dismiss();
            if(!gioc && btnRosso.isChecked() || gioc && btnRosso2.isChecked())
                giocatore.setTextColor(Color.RED);

            if(!gioc && btnGiallo.isChecked() || gioc && btnGiallo2.isChecked())
                giocatore.setTextColor(Color.YELLOW);

            if(!gioc && btnVerde.isChecked() || gioc && btnVerde2.isChecked())
                giocatore.setTextColor(Color.GREEN);

            if(!gioc && btnBlu.isChecked() || gioc && btnBlu2.isChecked())
                giocatore.setTextColor(Color.BLUE);

            // Player 1 starts a game, but players changed mid-game keep its turn, so the label
            // names whoever moves next, with that player's color.
            giocatore.setText("-> " + (gioc ? gioc2 : gioc1) + " <-");
        }
    }

    /**
     * Handler for cell 1; b2–b9 repeat the same steps for their own cell. Disabling the click
     * stops a cell from being marked twice. The mark follows gioc, which still holds the mover's
     * value, and verifica then judges the board and passes the turn.
     */
    public void b1 (View v)
    {
        // The move sound starts before the mark is placed.
        censorBeep.start();
        btn1.setClickable(false);

        if(!gioc)
        {
            btn1.setImageResource(R.drawable.croce);
            imgB1 = "croce";
        }

        if(gioc)
        {
            btn1.setImageResource(R.drawable.cerchio);
            imgB1 = "cerchio";
        }

        verifica();
    }

    /**
     * Same steps as b1, writing imgB2.
     */
    public void b2 (View v)
    {
        censorBeep.start();
        btn2.setClickable(false);

        if(!gioc)
        {
            btn2.setImageResource(R.drawable.croce);
            imgB2 = "croce";
        }

        if(gioc)
        {
            btn2.setImageResource(R.drawable.cerchio);
            imgB2 = "cerchio";
        }

        verifica();
    }

    public void b3 (View v)
    {
        censorBeep.start();
        btn3.setClickable(false);

        if(!gioc)
        {
            btn3.setImageResource(R.drawable.croce);
            imgB3 = "croce";
        }

        if(gioc)
        {
            btn3.setImageResource(R.drawable.cerchio);
            imgB3 = "cerchio";
        }

        verifica();
    }

    public void b4 (View v)
    {
        censorBeep.start();
        btn4.setClickable(false);

        if(!gioc)
        {
            btn4.setImageResource(R.drawable.croce);
            imgB4 = "croce";
        }

        if(gioc)
        {
            btn4.setImageResource(R.drawable.cerchio);
            imgB4 = "cerchio";
        }

        verifica();
    }

    /**
     * Same steps as b1 for the centre cell, which belongs to both diagonals and to the middle row
     * and column.
     */
    public void b5 (View v)
    {
        censorBeep.start();
        btn5.setClickable(false);

        if(!gioc)
        {
            btn5.setImageResource(R.drawable.croce);
            imgB5 = "croce";
        }

        if(gioc)
        {
            btn5.setImageResource(R.drawable.cerchio);
            imgB5 = "cerchio";
        }

        verifica();
    }

    public void b6 (View v)
    {
        censorBeep.start();
        btn6.setClickable(false);

        if(!gioc)
        {
            btn6.setImageResource(R.drawable.croce);
            imgB6 = "croce";
        }

        if(gioc)
        {
            btn6.setImageResource(R.drawable.cerchio);
            imgB6 = "cerchio";
        }

        verifica();
    }

    public void b7 (View v)
    {
        censorBeep.start();
        btn7.setClickable(false);

        if(!gioc)
        {
            btn7.setImageResource(R.drawable.croce);
            imgB7 = "croce";
        }

        if(gioc)
        {
            btn7.setImageResource(R.drawable.cerchio);
            imgB7 = "cerchio";
        }

        verifica();
    }

    public void b8 (View v)
    {
        censorBeep.start();
        btn8.setClickable(false);

        if(!gioc)
        {
            btn8.setImageResource(R.drawable.croce);
            imgB8 = "croce";
        }

        if(gioc)
        {
            btn8.setImageResource(R.drawable.cerchio);
            imgB8 = "cerchio";
        }

        verifica();
    }

    /**
     * Same steps as b1 for the bottom-right cell, the last one that nuovaPartita reopens.
     */
    public void b9 (View v)
    {
        censorBeep.start();
        btn9.setClickable(false);

        if(!gioc)
        {
            btn9.setImageResource(R.drawable.croce);
            imgB9 = "croce";
        }

        if(gioc)
        {
            btn9.setImageResource(R.drawable.cerchio);
            imgB9 = "cerchio";
        }

        verifica();
    }

    /**
     * Checks only the mark of the player who just moved, since gioc has not been toggled yet. Each
     * line test needs the first cell to equal the mark and the other two to equal the first, so
     * three empty cells never match. Example: imgB1, imgB5 and imgB9 all "croce" with gioc false
     * matches the first diagonal and shows d titled with gioc1.
     */
    public void verifica ()
    {
        //controlla se gioc1 ha vinto
        if(!gioc)
        {
            //controllo righe
            if(imgB1.equals("croce") && imgB2.equals(imgB1) && imgB3.equals(imgB1))
            {
                // The title is set on every show because one dialog serves both players.
                d.setTitle("Complimenti " + gioc1 + "!!!");
                d.show();
            }

            if(imgB4.equals("croce") && imgB5.equals(imgB4) && imgB6.equals(imgB4))
            {
                d.setTitle("Complimenti " + gioc1 + "!!!");
                d.show();
            }

            if(imgB7.equals("croce") && imgB8.equals(imgB7) && imgB9.equals(imgB7))
            {
                d.setTitle("Complimenti " + gioc1 + "!!!");
                d.show();
            }

            //controllo colonne
            if(imgB1.equals("croce") && imgB4.equals(imgB1) && imgB7.equals(imgB1))
            {
                d.setTitle("Complimenti " + gioc1 + "!!!");
                d.show();
            }

            if(imgB2.equals("croce") && imgB5.equals(imgB2) && imgB8.equals(imgB2))
            {
                d.setTitle("Complimenti " + gioc1 + "!!!");
                d.show();
            }

            if(imgB3.equals("croce") && imgB6.equals(imgB3) && imgB9.equals(imgB3))
            {
                d.setTitle("Complimenti " + gioc1 + "!!!");
                d.show();
            }

            //controllo diagonali
            if(imgB1.equals("croce") && imgB5.equals(imgB1) && imgB9.equals(imgB1))
            {
                d.setTitle("Complimenti " + gioc1 + "!!!");
                d.show();
            }

            if(imgB3.equals("croce") && imgB5.equals(imgB3) && imgB7.equals(imgB3))
            {
                d.setTitle("Complimenti " + gioc1 + "!!!");
                d.show();
            }
        }

        //controlla se gioc2 ha vinto
        if(gioc)
        {
            //controllo righe
            if(imgB1.equals("cerchio") && imgB2.equals(imgB1) && imgB3.equals(imgB1))
            {
                // Same eight row, column and diagonal tests as above, here for "cerchio" and
                // titled with gioc2.
                d.setTitle("Complimenti " + gioc2 + "!!!");
                d.show();
            }

            if(imgB4.equals("cerchio") && imgB5.equals(imgB4) && imgB6.equals(imgB4))
            {
                d.setTitle("Complimenti " + gioc2 + "!!!");
                d.show();
            }

            if(imgB7.equals("cerchio") && imgB8.equals(imgB7) && imgB9.equals(imgB7))
            {
                d.setTitle("Complimenti " + gioc2 + "!!!");
                d.show();
            }

            //controllo colonne
            if(imgB1.equals("cerchio") && imgB4.equals(imgB1) && imgB7.equals(imgB1))
            {
                d.setTitle("Complimenti " + gioc2 + "!!!");
                d.show();
            }

            if(imgB2.equals("cerchio") && imgB5.equals(imgB2) && imgB8.equals(imgB2))
            {
                d.setTitle("Complimenti " + gioc2 + "!!!");
                d.show();
            }

            if(imgB3.equals("cerchio") && imgB6.equals(imgB3) && imgB9.equals(imgB3))
            {
                d.setTitle("Complimenti " + gioc2 + "!!!");
                d.show();
            }

            //controllo diagonali
            if(imgB1.equals("cerchio") && imgB5.equals(imgB1) && imgB9.equals(imgB1))
            {
                d.setTitle("Complimenti " + gioc2 + "!!!");
                d.show();
            }

            if(imgB3.equals("cerchio") && imgB5.equals(imgB3) && imgB7.equals(imgB3))
            {
                d.setTitle("Complimenti " + gioc2 + "!!!");
                d.show();
            }
        }

        //pareggio solo se la griglia è piena e nessuno ha vinto
        if(!imgB1.equals("") && !imgB2.equals("") && !imgB3.equals("") && !imgB4.equals("") && !imgB5.equals("")
                && !imgB6.equals("") && !imgB7.equals("") && !imgB8.equals("") && !imgB9.equals("")
                && !d.isShowing())
            dNoVittoria.show();

        // The turn passes after every move, including one that wins or fills the board;
        // nuovaPartita later sets it back to false.
        gioc = !gioc;

        // The label flips 180 degrees about its X axis over 200 ms. The end action swaps the color
        // and name while the label is turned over, then rotates it back by -180 with the same
        // animator. Player 1 is next here, so the first radio set decides the color.
        if(!gioc)
            giocatore.animate().setDuration(200).rotationXBy(180).withEndAction(new Runnable()
            {
                @Override
                public void run()
                {
                    if(btnRosso.isChecked())
                        giocatore.setTextColor(Color.RED);

                    if(btnGiallo.isChecked())
                        giocatore.setTextColor(Color.YELLOW);

                    if(btnVerde.isChecked())
                        giocatore.setTextColor(Color.GREEN);

                    if(btnBlu.isChecked())
                        giocatore.setTextColor(Color.BLUE);

                    giocatore.setText("-> " + gioc1 + " <-");
                    giocatore.animate().rotationXBy(-180);
                }
            });

        // The same flip for player 2, using the second radio set and gioc2.
        if(gioc)
            giocatore.animate().setDuration(200).rotationXBy(180).withEndAction(new Runnable()
            {
                @Override
                public void run()
                {
                    if(btnRosso2.isChecked())
                        giocatore.setTextColor(Color.RED);

                    if(btnGiallo2.isChecked())
                        giocatore.setTextColor(Color.YELLOW);

                    if(btnVerde2.isChecked())
                        giocatore.setTextColor(Color.GREEN);

                    if(btnBlu2.isChecked())
                        giocatore.setTextColor(Color.BLUE);

                    giocatore.setText("-> " + gioc2 + " <-");
                    giocatore.animate().rotationXBy(-180);
                }
            });
    }

    /**
     * Delegates to esci; the View parameter lets it act as a click callback.
     */
    public void linkEsci (View v)
    {
        esci();
    }

    public void esci ()
    {
        // The win dialog is closed first, so no dialog stays open while the activity finishes.
        d.dismiss();
        finish();
    }

    /**
     * Starts a new game from the win dialog and closes that dialog first; linkNuovaPartita2 does
     * the same for the draw dialog.
     */
    public void linkNuovaPartita (View v)
    {
        d.dismiss();
        nuovaPartita();
    }

    public void linkNuovaPartita2 (View v)
    {
        dNoVittoria.dismiss();
        nuovaPartita();
    }

    /**
     * Makes all nine cells clickable and blank again, clears the board strings and gives the turn
     * to player 1, whose checked color and name go on the label. Player names and radio choices
     * are kept.
     */
    public void nuovaPartita ()
    {
        btn1.setClickable(true);
        btn2.setClickable(true);
        btn3.setClickable(true);
        btn4.setClickable(true);
        btn5.setClickable(true);
        btn6.setClickable(true);
        btn7.setClickable(true);
        btn8.setClickable(true);
        btn9.setClickable(true);
        btn1.setImageResource(R.drawable.sfondo_pulsante);
        btn2.setImageResource(R.drawable.sfondo_pulsante);
        btn3.setImageResource(R.drawable.sfondo_pulsante);
        btn4.setImageResource(R.drawable.sfondo_pulsante);
        btn5.setImageResource(R.drawable.sfondo_pulsante);
        btn6.setImageResource(R.drawable.sfondo_pulsante);
        btn7.setImageResource(R.drawable.sfondo_pulsante);
        btn8.setImageResource(R.drawable.sfondo_pulsante);
        btn9.setImageResource(R.drawable.sfondo_pulsante);
        imgB1 = "";
        imgB2 = "";
        imgB3 = "";
        imgB4 = "";
        imgB5 = "";
        imgB6 = "";
        imgB7 = "";
        imgB8 = "";
        imgB9 = "";
        gioc = false;

        if(btnRosso.isChecked())
            giocatore.setTextColor(Color.RED);

        if(btnGiallo.isChecked())
            giocatore.setTextColor(Color.YELLOW);

        if(btnVerde.isChecked())
            giocatore.setTextColor(Color.GREEN);

        if(btnBlu.isChecked())
            giocatore.setTextColor(Color.BLUE);

        giocatore.setText("-> " + gioc1 + " <-");
    }

    /**
     * Clears the label and both name fields and selects red for player 1 and yellow for player 2
     * before showing setup again. The board and gioc are left unchanged, which is why
     * inserisciGiocatori chooses the radio set by gioc.
     */
    public void cambiaGiocatore ()
    {
        giocatore.setTextColor(Color.BLACK);
        giocatore.setText("");
        giocatore1.setText("");
        giocatore2.setText("");
        btnRosso.setChecked(true);
        btnGiallo2.setChecked(true);
        dGioc.show();
    }
}
