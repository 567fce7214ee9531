/*
 * Wraps a group of SOAP 1.1 operations as static helpers built on ksoap2. Each helper turns its
 * string arguments into one request and returns the server's reply as text. Every method follows
 * the same path: it creates a SoapObject named after webMethName in NAMESPACE, adds one String
 * property per value, wraps it in a .NET-mode envelope, posts it to URL with a SOAPAction of
 * SOAP_ACTION plus the method name, and reads back a single primitive result. The only shared
 * state is the three static configuration fields, and each call builds its own request, envelope
 * and transport. Every failure is printed and turned into the literal string "Error occured", so
 * callers must compare against that exact text.
 */
package com.zendetec.android;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Holds no instance state and is never instantiated by the code shown. Callers use the static
 * methods directly, with no set-up call needed first.
 */
public class WebService {

	/**
	 * Namespace in which every request element is created, so the operation name is qualified with
	 * it in the outgoing body.
	 */
	private static String NAMESPACE = "http://tempuri.org/";
	/**
	 * Resolved once, when the class is initialised. The webservice.url system property wins if it
	 * is set, otherwise the built-in default is used. Nothing re-reads it, so setting the property
	 * after the class has loaded has no effect on later calls.
	 */
	private static String URL = System.getProperty("webservice.url", "https://wsmobile.booking.example/wk.asmx");
	private static String SOAP_ACTION = "http://tempuri.org/";

	//لیست سرویس ها

    public static String invokeGetServiceList(java.lang.String UniqueId,java.lang.String UserName, java.lang.String Password,java.lang.String MabdaCode,java.lang.String MaghsadCode,
    		java.lang.String Mdate,java.lang.String webMethName){
        // Sends six string elements to whichever operation the caller names in webMethName and
        // returns its scalar reply as text. Because the operation name is not fixed here, this
        // builder can target any operation that takes exactly these element names.
        SoapObject request = new SoapObject(NAMESPACE, webMethName);
        // Property which holds input parameters
        PropertyInfo uid = new PropertyInfo();

        uid.setName("UniqueId");
        uid.setValue(UniqueId);
        // Declares the value as a string for the serializer, so codes and dates passed here travel
        // as text with no conversion.
        uid.setType(String.class);
        request.addProperty(uid);

        PropertyInfo uname = new PropertyInfo();
        uname.setName("UserName");
        uname.setValue(UserName);
        uname.setType(String.class);
        request.addProperty(uname);

        PropertyInfo pwd = new PropertyInfo();
        pwd.setName("Password");
        pwd.setValue(Password);
        pwd.setType(String.class);
        request.addProperty(pwd);


        PropertyInfo MabdaP = new PropertyInfo();
        MabdaP.setName("MabdaCode");
        MabdaP.setValue(MabdaCode);
        MabdaP.setType(String.class);
        request.addProperty(MabdaP);

            PropertyInfo MaghsadP = new PropertyInfo();
            MaghsadP.setName("MaghsadCode");
            MaghsadP.setValue(MaghsadCode);
            MaghsadP.setType(String.class);
            request.addProperty(MaghsadP);

                PropertyInfo MdateP = new PropertyInfo();
                MdateP.setName("Mdate");
                MdateP.setValue(Mdate);
                MdateP.setType(String.class);
                request.addProperty(MdateP);


        // VER11 selects SOAP 1.1, and dotNet switches ksoap2 to the encoding style used for
        // ASP.NET services. setOutputSoapObject makes the request built above the body of the
        // outgoing message.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // A new transport is created on every call, so no transport object is shared between calls
        // or threads.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            // Blocks until the server answers or the connection fails, so callers must run this
            // off the Android main thread. If it is called on the main thread, the platform
            // throws, and the catch below turns that into the error string.
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            // Takes the first value in the response body and assumes it is a single primitive. A
            // structured reply raises ClassCastException, and a SOAP fault is thrown as SoapFault;
            // both are handled by the catch below.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            return response.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "Error occured";
        }


}


   //---------- android_version,Tel,Verifie -------------------
    public static String invokeLoginMobile(java.lang.String UniqueId,java.lang.String UserName, java.lang.String Password,java.lang.String softwar_version,
		java.lang.String serial_Mobile,java.lang.String No_Mobile,java.lang.String android_version,java.lang.String Tel,java.lang.String Verifie, java.lang.String webMethName){
        // Sends nine string elements: the three credentials first, then the software version,
        // serial, mobile number, Android version, Tel and verification value, in the same order as
        // the arguments. It uses the same envelope, transport and error handling as
        // invokeGetServiceList.
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

    	      PropertyInfo uid = new PropertyInfo();
          uid.setName("UniqueId");
          uid.setValue(UniqueId);
          uid.setType(String.class);
          request.addProperty(uid);

          PropertyInfo username = new PropertyInfo();
          username.setName("UserName");
          username.setValue(UserName);
          username.setType(String.class);
        request.addProperty(username);

          PropertyInfo password = new PropertyInfo();
          password.setName("Password");
          password.setValue(Password);
          password.setType(String.class);
          request.addProperty(password);

          PropertyInfo softversion = new PropertyInfo();
          // The element name keeps the spelling softwar_version. Renaming this string changes the
          // element the server receives, whatever the Java parameter is called.
          softversion.setName("softwar_version");
        softversion.setValue(softwar_version);
        softversion.setType(String.class);
          request.addProperty(softversion);

          PropertyInfo serial = new PropertyInfo();
          serial.setName("serial_Mobile");
          serial.setValue(serial_Mobile);
          serial.setType(String.class);
          request.addProperty(serial);

          PropertyInfo mobilenum = new  PropertyInfo();
          mobilenum.setName("No_Mobile");
          mobilenum.setValue(No_Mobile);
          mobilenum.setType(String.class);
          request.addProperty(mobilenum);

          PropertyInfo androidversion = new  PropertyInfo();
          androidversion.setName("android_version");
          androidversion.setValue(android_version);
          androidversion.setType(String.class);
          request.addProperty(androidversion);

          PropertyInfo tel = new  PropertyInfo();
          tel.setName("Tel");
          tel.setValue(Tel);
          tel.setType(String.class);
          request.addProperty(tel);

          PropertyInfo t_verify = new  PropertyInfo();
          // The element is named lower-case verifie, although the argument is Verifie. XML names
          // are case-sensitive, so only the string set here decides what the server sees.
          t_verify.setName("verifie");
          t_verify.setValue(Verifie);
          t_verify.setType(String.class);
          request.addProperty(t_verify);

        // Same SOAP 1.1, .NET-mode envelope as the other operations; only the body differs.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            // Same blocking call and action rule as the other methods. Any failure, including a
            // non-primitive reply at the cast below, ends in the error string rather than an
            // exception.
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            return response.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "Error occured";
        }


}

   //------- موقعیت صندلی -------------------
    public static String invokeGetSeatPosition(java.lang.String serID,java.lang.String payanehCode, java.lang.String coCod,java.lang.String UniqueId,
		java.lang.String UserName,java.lang.String Password,java.lang.String webMethName){
        // Sends six elements in a different order from its argument list: the three credentials
        // first, then serID, CoCod and payanehCode. Reordering the parameters therefore does not
        // change the request; only reordering the blocks below does.
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

    	  PropertyInfo uid = new PropertyInfo();
              uid.setName("UniqueId");
              uid.setValue(UniqueId);
              uid.setType(String.class);
              request.addProperty(uid);

              PropertyInfo uname = new PropertyInfo();
              uname.setName("UserName");
              uname.setValue(UserName);
              uname.setType(String.class);
            request.addProperty(uname);

              PropertyInfo pwd = new PropertyInfo();
              pwd.setName("Password");
              pwd.setValue(Password);
              pwd.setType(String.class);
              request.addProperty(pwd);

        PropertyInfo ser = new PropertyInfo();
        ser.setName("serID");
        ser.setValue(serID);
        ser.setType(String.class);
        request.addProperty(ser);

        PropertyInfo mycocod = new PropertyInfo();
        // The element is CoCod with a capital C, while the argument is coCod; the string set here
        // is what the server receives.
        mycocod.setName("CoCod");
        mycocod.setValue(coCod);
        mycocod.setType(String.class);
        request.addProperty(mycocod);

        PropertyInfo payaneh = new PropertyInfo();
        payaneh.setName("payanehCode");
        payaneh.setValue(payanehCode);
        payaneh.setType(String.class);
        request.addProperty(payaneh);

        // Same envelope set-up as the other operations.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            // Any failure, including a structured reply, yields the error string below.
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            return response.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "Error occured";
        }


}


    //------- رزرو صندلی -------------------
     public static String invokeSeatReserve(java.lang.String MaghsadCode,java.lang.String meleCode, java.lang.String PassengerName,java.lang.String sex,
 		java.lang.String SeatNumbers,java.lang.String  MoveDate,java.lang.String MoveTime,java.lang.String FinalPrice,java.lang.String DiscountPrice,
 		java.lang.String Tel,java.lang.String serID,java.lang.String payanehCode, java.lang.String CoCod,java.lang.String UniqueId,
 		java.lang.String UserName,java.lang.String Password,java.lang.String kioskCode,java.lang.String webMethName){
         // Builds seventeen elements: the credentials, then serID, CoCod and payanehCode, then the
         // destination, passenger and trip fields, and finally Tel and kioskCode. Every value,
         // including prices, seat numbers, date and time, arrives and is sent as a string, so any
         // formatting or validation must already be done by the caller.
         SoapObject request = new SoapObject(NAMESPACE, webMethName);

            PropertyInfo uid = new PropertyInfo();
               uid.setName("UniqueId");
               uid.setValue(UniqueId);
               uid.setType(String.class);
               request.addProperty(uid);

               PropertyInfo uname = new PropertyInfo();
               uname.setName("UserName");
               uname.setValue(UserName);
               uname.setType(String.class);
             request.addProperty(uname);

               PropertyInfo pwd = new PropertyInfo();
               pwd.setName("Password");
               pwd.setValue(Password);
               pwd.setType(String.class);
               request.addProperty(pwd);

         PropertyInfo ser = new PropertyInfo();
         ser.setName("serID");
         ser.setValue(serID);
         ser.setType(String.class);
         request.addProperty(ser);

         PropertyInfo mycocod = new PropertyInfo();
         mycocod.setName("CoCod");
         mycocod.setValue(CoCod);
         mycocod.setType(String.class);
         request.addProperty(mycocod);

         PropertyInfo payaneh = new PropertyInfo();
         payaneh.setName("payanehCode");
         payaneh.setValue(payanehCode);
         payaneh.setType(String.class);
         request.addProperty(payaneh);

         PropertyInfo maghsad = new PropertyInfo();
         maghsad.setName("MaghsadCode");
         maghsad.setValue(MaghsadCode);
         maghsad.setType(String.class);
         request.addProperty(maghsad);

         PropertyInfo nationalID = new PropertyInfo();
         nationalID.setName("meleCode");
         nationalID.setValue(meleCode);
         nationalID.setType(String.class);
         request.addProperty(nationalID);

         PropertyInfo Passenger = new PropertyInfo();
         Passenger.setName("PassengerName");
         Passenger.setValue(PassengerName);
         Passenger.setType(String.class);
         request.addProperty(Passenger);

         PropertyInfo sexP = new PropertyInfo();
         // The element is Sex with a capital S, while the argument is sex.
         sexP.setName("Sex");
         sexP.setValue(sex);
         sexP.setType(String.class);
         request.addProperty(sexP);


         PropertyInfo Seat = new PropertyInfo();
         Seat.setName("SeatNumbers");
         // SeatNumbers is sent as a single element and is not split or checked here, so however
         // the caller joins several seats is passed through unchanged.
         Seat.setValue(SeatNumbers);
         Seat.setType(String.class);
         request.addProperty(Seat);

         PropertyInfo MoveD = new PropertyInfo();
         MoveD.setName("MoveDate");
         MoveD.setValue(MoveDate);
         MoveD.setType(String.class);
         request.addProperty(MoveD);

         PropertyInfo MoveT = new PropertyInfo();
         MoveT.setName("MoveTime");
         MoveT.setValue(MoveTime);
         MoveT.setType(String.class);
         request.addProperty(MoveT);

         PropertyInfo FinalP = new PropertyInfo();
         // Prices are forwarded as text with no numeric parsing. For example, an argument of
         // 250000 reaches the server as the string "250000".
         FinalP.setName("FinalPrice");
         FinalP.setValue(FinalPrice);
         FinalP.setType(String.class);
         request.addProperty(FinalP);

         PropertyInfo Discount = new PropertyInfo();
         Discount.setName("DiscountPrice");
         Discount.setValue(DiscountPrice);
         Discount.setType(String.class);
         request.addProperty(Discount);

         PropertyInfo telP = new PropertyInfo();
         telP.setName("Tel");
         telP.setValue(Tel);
         telP.setType(String.class);
         request.addProperty(telP);

         PropertyInfo kiosk = new PropertyInfo();
         kiosk.setName("kioskCode");
         kiosk.setValue(kioskCode);
         kiosk.setType(String.class);
         request.addProperty(kiosk);

         // Same SOAP 1.1, .NET-mode envelope as the other operations.
         SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
         envelope.dotNet = true;
         envelope.setOutputSoapObject(request);

         HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

         try {
             // A fault, a connection error or a non-primitive reply all end in the error string
             // below.
             androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
             SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
             return response.toString();
         } catch (Exception e) {
             e.printStackTrace();
             return "Error occured";
         }
 	}



   //---------- Email,loginMember -------------------
    public static String SeatReserveWeb(java.lang.String webIP,java.lang.String MaghsadCode,java.lang.String meleCode, java.lang.String PassengerName,java.lang.String sex,
		java.lang.String SeatNumbers,java.lang.String  MoveDate,java.lang.String MoveTime,java.lang.String FinalPrice,java.lang.String DiscountPrice,
		java.lang.String Tel,java.lang.String Email,java.lang.String serID,java.lang.String payanehCode, java.lang.String CoCod,java.lang.String UniqueId,
		java.lang.String UserName,java.lang.String Password,java.lang.String kioskCode,java.lang.String LoginUniqueId,java.lang.String LoginUserName,
		 java.lang.String loginMember, java.lang.String webMethName){
        // Sends the same seventeen elements as invokeSeatReserve plus Email, webIP, LoginUniqueId,
        // LoginUserName and loginMember, twenty-two in all. The five extra elements are written
        // first. This method does not call invokeSeatReserve, so a change to the shared elements
        // must be made in both methods.
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

               // These five extra elements come before UniqueId, UserName and Password, so the
               // credentials appear in a different position from the other builders.
               PropertyInfo Email_ = new PropertyInfo();
                Email_.setName("Email");
                Email_.setValue(Email);
                Email_.setType(String.class);
                request.addProperty(Email_);

                PropertyInfo webIP_ = new PropertyInfo();
                webIP_.setName("webIP");
                webIP_.setValue(webIP);
                webIP_.setType(String.class);
                request.addProperty(webIP_);

                PropertyInfo LoginUniqueId_ = new PropertyInfo();
                LoginUniqueId_.setName("LoginUniqueId");
                LoginUniqueId_.setValue(LoginUniqueId);
                LoginUniqueId_.setType(String.class);
                request.addProperty(LoginUniqueId_);

                PropertyInfo LoginUserName_ = new PropertyInfo();
                LoginUserName_.setName("LoginUserName");
                LoginUserName_.setValue(LoginUserName);
                LoginUserName_.setType(String.class);
                request.addProperty(LoginUserName_);

                PropertyInfo loginMember_ = new PropertyInfo();
                loginMember_.setName("loginMember");
                loginMember_.setValue(loginMember);
                loginMember_.setType(String.class);
                request.addProperty(loginMember_);


             // From here the element sequence matches invokeSeatReserve exactly, from UniqueId
             // through kioskCode.
             PropertyInfo uid = new PropertyInfo();

                uid.setName("UniqueId");
                uid.setValue(UniqueId);
                uid.setType(String.class);
                request.addProperty(uid);

                PropertyInfo uname = new PropertyInfo();
                uname.setName("UserName");
                uname.setValue(UserName);
                uname.setType(String.class);
              request.addProperty(uname);

                PropertyInfo pwd = new PropertyInfo();
                pwd.setName("Password");
                pwd.setValue(Password);
                pwd.setType(String.class);
                request.addProperty(pwd);

          PropertyInfo ser = new PropertyInfo();
          ser.setName("serID");
          ser.setValue(serID);
          ser.setType(String.class);
          request.addProperty(ser);

          PropertyInfo mycocod = new PropertyInfo();
          mycocod.setName("CoCod");
          mycocod.setValue(CoCod);
          mycocod.setType(String.class);
          request.addProperty(mycocod);

          PropertyInfo payaneh = new PropertyInfo();
          payaneh.setName("payanehCode");
          payaneh.setValue(payanehCode);
          payaneh.setType(String.class);
          request.addProperty(payaneh);

          PropertyInfo maghsad = new PropertyInfo();
          maghsad.setName("MaghsadCode");
          maghsad.setValue(MaghsadCode);
          maghsad.setType(String.class);
          request.addProperty(maghsad);

          PropertyInfo nationalID = new PropertyInfo();
          nationalID.setName("meleCode");
          nationalID.setValue(meleCode);
          nationalID.setType(String.class);
          request.addProperty(nationalID);

          PropertyInfo Passenger = new PropertyInfo();
          Passenger.setName("PassengerName");
          Passenger.setValue(PassengerName);
          Passenger.setType(String.class);
          request.addProperty(Passenger);

          PropertyInfo sexP = new PropertyInfo();
          sexP.setName("Sex");
          sexP.setValue(sex);
          sexP.setType(String.class);
          request.addProperty(sexP);


          PropertyInfo Seat = new PropertyInfo();
          Seat.setName("SeatNumbers");
          Seat.setValue(SeatNumbers);
          Seat.setType(String.class);
          request.addProperty(Seat);

          PropertyInfo MoveD = new PropertyInfo();
          MoveD.setName("MoveDate");
          MoveD.setValue(MoveDate);
          MoveD.setType(String.class);
          request.addProperty(MoveD);

          PropertyInfo MoveT = new PropertyInfo();
          MoveT.setName("MoveTime");
          MoveT.setValue(MoveTime);
          MoveT.setType(String.class);
          request.addProperty(MoveT);

          PropertyInfo FinalP = new PropertyInfo();
          FinalP.setName("FinalPrice");
          FinalP.setValue(FinalPrice);
          FinalP.setType(String.class);
          request.addProperty(FinalP);

          PropertyInfo Discount = new PropertyInfo();
          Discount.setName("DiscountPrice");
          Discount.setValue(DiscountPrice);
          Discount.setType(String.class);
          request.addProperty(Discount);

          PropertyInfo telP = new PropertyInfo();
          telP.setName("Tel");
          telP.setValue(Tel);
          telP.setType(String.class);
          request.addProperty(telP);

          PropertyInfo kiosk = new PropertyInfo();
          kiosk.setName("kioskCode");
          kiosk.setValue(kioskCode);
          kiosk.setType(String.class);
          request.addProperty(kiosk);

        // Same envelope set-up as the other operations.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            // Blocking call with the same SOAPAction rule; the reply must be a single primitive
            // for the cast below to succeed.
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            return response.toString();
        } catch (Exception e) {
            // As in the other methods, the caller gets the fixed error text instead of an
            // exception.
            e.printStackTrace();
            return "Error occured";
        }


}


   //---------- بانک -------------------
    public static String wsBank(java.lang.String TicketId,java.lang.String amount,java.lang.String KBank, java.lang.String PassengerInfo,java.lang.String backUrl,
		java.lang.String UniqueId,java.lang.String UserName, java.lang.String Password,java.lang.String webMethName){
        // Sends eight elements in the same order as its arguments: TicketId, amount, KBank,
        // PassengerInfo and backUrl, with the three credentials last. In the other methods the
        // credentials come first or right after the login fields.
        SoapObject request = new SoapObject(NAMESPACE, webMethName);

               PropertyInfo TicketId_ = new PropertyInfo();
                TicketId_.setName("TicketId");
                TicketId_.setValue(TicketId);
                TicketId_.setType(String.class);
                request.addProperty(TicketId_);

                PropertyInfo amount_ = new PropertyInfo();

                // amount is forwarded as text, so a value such as 150000 arrives as the string
                // "150000", with no conversion or range check here.
                amount_.setName("amount");
                amount_.setValue(amount);
                amount_.setType(String.class);
                request.addProperty(amount_);

                PropertyInfo KBank_ = new PropertyInfo();

                KBank_.setName("KBank");
                KBank_.setValue(KBank);
                KBank_.setType(String.class);
                request.addProperty(KBank_);

                PropertyInfo PassengerInfo_ = new PropertyInfo();

                PassengerInfo_.setName("PassengerInfo");
                PassengerInfo_.setValue(PassengerInfo);
                PassengerInfo_.setType(String.class);
                request.addProperty(PassengerInfo_);

                PropertyInfo backUrl_ = new PropertyInfo();

                // backUrl is passed through as given, and nothing here checks its form.
                backUrl_.setName("backUrl");
                backUrl_.setValue(backUrl);
                backUrl_.setType(String.class);
                request.addProperty(backUrl_);

                PropertyInfo UniqueId_ = new PropertyInfo();

                UniqueId_.setName("UniqueId");
                UniqueId_.setValue(UniqueId);
                UniqueId_.setType(String.class);
                request.addProperty(UniqueId_);

                PropertyInfo UserName_ = new PropertyInfo();

                UserName_.setName("UserName");
                UserName_.setValue(UserName);
                UserName_.setType(String.class);
                request.addProperty(UserName_);

                PropertyInfo Password_ = new PropertyInfo();

                Password_.setName("Password");
                Password_.setValue(Password);
                Password_.setType(String.class);
                request.addProperty(Password_);

        // Same SOAP 1.1, .NET-mode envelope as the other operations.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            // Blocks on the network like every other method here, so it must not run on the
            // Android main thread.
            androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            return response.toString();
        } catch (Exception e) {
            // Errors are printed and collapsed into the same fixed string the other methods
            // return, so callers use one check for all operations.
            e.printStackTrace();
            return "Error occured";
        }


}

}
