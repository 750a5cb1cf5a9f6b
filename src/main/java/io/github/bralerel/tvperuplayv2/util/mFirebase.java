package io.github.bralerel.tvperuplayv2.util;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class mFirebase {
    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

    // Google account photos come at 96 px ("s96-c"); the large one asks for 400 px.
    public String getUsuarioPhotoLarge(){
        return user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString().replace("s96-c", "s400-c");
    }

    public String getUsuarioNombre(){
        return user.getDisplayName();
    }

    public String getUsuarioEmail(){
        return user.getEmail();
    }
}
