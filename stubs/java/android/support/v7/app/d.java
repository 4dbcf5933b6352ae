/*
 * Stand-in for the support library's activity under its short name: the same class as
 * AppCompatActivity.
 */
package android.support.v7.app;

public class d extends AppCompatActivity {
}
