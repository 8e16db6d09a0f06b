// Stand-in for a renamed API helper (com.google.android.material.textfield.e_2): t() checks that notification
// channels exist here (API 26+); y() walks a file tree (Files.walkFileTree, API 26+).
package com.google.android.material.textfield;

import android.os.Build;

import java.io.IOException;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;

public final class e_2 {
    private e_2() {
    }

    public static void t() {
        if (Build.VERSION.SDK_INT < 26) {
            throw new IllegalStateException("Notification channels need API 26");
        }
    }

    public static Path y(Path start, FileVisitor<? super Path> visitor) throws IOException {
        return Files.walkFileTree(start, visitor);
    }
}
