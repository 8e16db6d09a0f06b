package q6;

public class WiTicket {
}
