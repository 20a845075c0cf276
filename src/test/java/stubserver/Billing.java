package stubserver;

/** Test code only: the billing service takes the payment of an order of the stub server. */
public class Billing {

	public static void pay(String tradeno) {
		TicketRoutes.ORDERS.get(tradeno).paid = true;
	}
}
