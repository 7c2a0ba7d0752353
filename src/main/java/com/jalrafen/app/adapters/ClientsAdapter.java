/*
 * Builds one list row per client. Name and identification get an icon and text color chosen from
 * estado, abonado, tipo and diasvencidos. The state label gets a separate color from
 * diasatrasados. Both day fields are text, so each is trimmed and parsed, and a blank or
 * non-numeric value falls back to white. Every path sets the image and every text color, so a
 * recycled row never keeps another client's look.
 */
package com.jalrafen.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrafen.app.R;
import com.jalrafen.app.classes.Client;
import com.jalrafen.app.utils.Utils;

public class ClientsAdapter extends ArrayAdapter<Client> {

    /**
     * Starts empty; clients are added through ArrayAdapter methods, and resource is passed on
     * although getView inflates adapter_clients itself.
     */
    public ClientsAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int imgClient;
        int color;

        // A recycled row is reused as is; only a missing one is inflated.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.adapter_clients, null);
        }

        Client item = getItem(position);

        // Estado: 1 = devuelto, 2 = visitado, 3 = pagado
        switch (item.getEstado()) {
            case Utils.CLIENT_PAYED:
                imgClient = R.drawable.client_payed;
                color = Color.RED;
                break;
            case Utils.CLIENT_RETURN:
                imgClient = R.drawable.client_return;
                color = Color.YELLOW;
                break;
            case Utils.CLIENT_VISITED:
                imgClient = R.drawable.client_visited;
                color = Color.GREEN;
                break;
            default:
                // When estado is not 1 to 3, abonado 1 wins first. Next comes tipo "clavo" in any
                // case, then a positive whole diasvencidos.
                if (item.getAbonado() == 1) { // ESTE ES EL ABONADO.
                    imgClient = R.drawable.client_opened;
                    color = Color.MAGENTA;
                } else {
                    try {
                        // Example: tipo "CLAVO" with diasvencidos "5" still gets the client_died
                        // icon, because tipo is tested before days.
                        if (item.getTipo() != null
                                && item.getTipo().equalsIgnoreCase("clavo")) {
                            imgClient = R.drawable.client_died;
                            color = Color.WHITE;
                        } else if (item.getDiasvencidos() != null
                                && !item.getDiasvencidos().trim().isEmpty()
                                && Integer.parseInt(item.getDiasvencidos().trim()) > 0) {
                            // Reached only for a trimmed, whole diasvencidos above zero, such as "
                            // 3 "; "0" or "-2" gets the plain icon.
                            imgClient = R.drawable.client_defeated;
                            color = Color.WHITE;
                        } else {
                            imgClient = R.drawable.client;
                            color = Color.WHITE;
                        }
                    } catch (NumberFormatException numberFormatException) {
                        // A diasvencidos that is not a whole number counts as not overdue.
                        imgClient = R.drawable.client;
                        color = Color.WHITE;
                    }
                }
                break;
        }

        ((ImageView) convertView.findViewById(R.id.imgClient)).setImageResource(imgClient);

        TextView lblName = (TextView) convertView.findViewById(R.id.lblName);
        lblName.setTextColor(color);
        lblName.setText(item.getNombre());

        TextView lblIdentification = (TextView) convertView.findViewById(R.id.lblIdentification);
        lblIdentification.setTextColor(color);
        lblIdentification.setText(item.getIdentificacion());
        // The state label uses its own color from diasatrasados, overwriting the one chosen above.
        String daysOverdue = item.getDiasatrasados();

        if (daysOverdue != null) {
            daysOverdue = daysOverdue.trim();
            if (!daysOverdue.isEmpty()) {
                int overdue;
                try {
                    overdue = Integer.parseInt(daysOverdue);
                    // Ranges step by ten from -60 down: "-65" gives red, "-45" cyan, "-25" magenta
                    // and "-12" yellow. Values from -9 up, including positive ones, give white.
                    if (overdue <= -60) {
                        color = Color.RED;
                    } else if (overdue <= -50 && overdue >= -59) {
                        color = Color.rgb(73, 103, 141);
                    } else if (overdue <= -40 && overdue >= -49) {
                        color = Color.CYAN;
                    } else if (overdue <= -30 && overdue >= -39) {
                        color = Color.rgb(255, 165, 0);
                    } else if (overdue <= -20 && overdue >= -29) {
                        color = Color.MAGENTA;
                    } else if (overdue <= -10 && overdue >= -19) {
                        color = Color.YELLOW;
                    } else {
                        color = Color.WHITE;
                    }
                } catch (NumberFormatException numberFormatException) {
                    color = Color.WHITE;
                }
            } else {
                color = Color.WHITE;
            }
        } else {
            color = Color.WHITE;
        }

        TextView lblState = (TextView) convertView.findViewById(R.id.lblState);
        lblState.setTextColor(color);
        // Shows the raw diasatrasados text, untrimmed, even when it could not be parsed.
        lblState.setText(item.getDiasatrasados());

        return convertView;
    }
}
