package com.jalrafen.app.activities;

import android.content.Intent;

import com.jalrafen.app.AppTest;
import com.jalrafen.app.R;

import org.junit.Test;

public class ProbeTest extends AppTest {
    @Test
    public void login() throws Exception {
        pointAtServer();
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.txtUser, "jperez");
        type(login, R.id.txtPassword, "1234");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor("next", () -> login.isFinishing());
        Intent next = nextStarted();
        System.out.println("NEXT " + next + " " + next.getExtras());
        DownloadActivity download = start(DownloadActivity.class, next);
        waitFor("main", () -> download.isFinishing());
        System.out.println("NEXT2 " + nextStarted());
        MainActivity main = start(MainActivity.class, new Intent());
        System.out.println("MAIN " + main.locationService + " " + main.pendingService);
    }
}
