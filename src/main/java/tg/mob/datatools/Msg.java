package tg.mob.datatools;

/**
 * A message the server sends with a sync answer.
 */
public class Msg {

    public String code;
    public String text;
}
