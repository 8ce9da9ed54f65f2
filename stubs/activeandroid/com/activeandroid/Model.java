// Stand-in for ActiveAndroid's Model (the library is not served by a registry here): only the
// no-argument constructor that the app's models call. It stores nothing.
package com.activeandroid;

public abstract class Model {

    public Model() {
    }
}
