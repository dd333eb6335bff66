package awi.namaa.com.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import awi.namaa.com.R;

import java.util.Locale;

/**
 * Fragment that shows the terms and privacy text. It has no arguments or saved state, so a
 * recreated instance rebuilds the same text from the locale each time its view is created.
 */
public class privacy_policy extends Fragment {
    /**
     * Hosting activity, captured in onCreateView. getActivity returns null while the fragment is
     * not attached, so this is only meaningful once a view has been created.
     */
    Context context;
    /**
     * Views looked up from the inflated layout. They are replaced on every onCreateView call and
     * point into the current view hierarchy only.
     */
    TextView text1 ,text2, text3, title, copy_rights;
    /**
     * Language code of the default locale, overwritten at the start of each onCreateView before
     * any comparison reads it.
     */
    String default_language = "";



    /**
     * Builds the view by inflating, looking up the text views and then running at most one
     * language branch. Lookups must come before the branches because each branch calls setText on
     * those fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing true would attach it here as well.
        final  View view = inflater.inflate(R.layout.privacy_policy, container, false);

        // Only stored here; nothing below reads it.
        context = getActivity();

        // getLanguage drops the country and variant, so both en_US and en_GB give "en", and ar_EG
        // gives "ar". The code is lower-case, which matches the literals compared below.
        default_language = Locale.getDefault().getLanguage();

        // Lookups go through the inflated view rather than the activity, because the view is not
        // yet part of the activity's hierarchy when this runs.
        title = view.findViewById(R.id.title);
        text1 = view.findViewById(R.id.text1);
        text2 = view.findViewById(R.id.text2);
        text3 = view.findViewById(R.id.text3);
        copy_rights = view.findViewById(R.id.copy_rights);

        // Exact, case-sensitive match on the bare language code. A device set to Arabic in any
        // region reaches this branch.
        if (default_language.equals("ar")) {
            // Each paragraph ends with "\n" so that paragraphs stay separated inside one TextView
            // when the strings are concatenated.
            text1.setText("الرجاء قراءة الشروط والأحكام التالية بعناية. إن استخدامك واستفادتك من هذا الجهاز الخاص بشركة Sample Systems Co.، يدل على موافقتك على هذه الشروط والأحكام. \n" +
                    "هذه الأحكام والشروط تشرح حقوقك ومسؤولياتك وحقوق ومسؤوليات شركة Sample Systems Co. إننا نحتفظ بحق تغيير وتحديث هذه الأحكام والشروط في أي وقت من دون أي سابق إشعار ويتم التغيير والتحديث المذكورين بمجرد تحديث سياسة الخصوصية.\n");
            // The second block carries most of the terms, several paragraphs joined with "+" into
            // one string and set in a single call.
            text2.setText("إن جهاز حماية الآليات (سامبل كار سكيورSample Car-Secure)هو براءة اختراع خاصة بشركة Sample Systems Co. والمسجل في مديرية الاختراع في تركيا، بتاريخ 20/6/2018. نظرًا لسرعة المتغيرات والمعطيات، فإن شركة Sample Systems Co. تحتفظ بحق تعديل محتويات وخصائص الجهاز والتطبيق المتعلق به.\n" +
                    "لا يجوز لك استخدام هذا الجهاز وتطبيقه بطريقة غير قانونية، وعليه فإنك موافق على أنك لا ترسل أو تستخدم أو تصوّر أو تُدرج أو تسمح بإدراج البيانات أو الصور التي تشوه السمعة، أو التي تتعدى على الخصوصية الشخصية. \n" +
                    "كما أنك توافق على عدم إرسال المواد الترويجية أو الإعلانية غير المطلوبة، أو الرسائل التطفلية (Spam)، أو المواد المماثلة أو الرسائل الطويلة التي قد تتداخل مع تشغيل هذا الجهاز وتطبيقه أو تعيق المستخدمين الآخرين من الاستفادة من خدماته.\n" +
                    "هذا الجهاز والتطبيق هو ملك شركة Sample Systems Co. وتسري عليه جميع القوانين والأنظمة السارية المفعول والمتعلقة بحماية حقوق الملكية الفكرية وجميع القوانين الأخرى التي تحمي هذا الجهاز وتطبيقه وتمنع الاعتداء على أي من محتوياته.\n" +
                    "جميع مكونات هذا الجهاز وخصائصه واستخداماته بالإضافة الى التطبيق الخاص به محمية بموجب حقوق النشر ولا يجوز نسخ أو تعديل أو توزيع أو نشر كل أو أي جزء من محتوياته في أي شكل من الأشكال ورقياً كان أو إلكترونياً دون الحصول على موافقة خطية مسبقة من شركة Sample Systems Co.\n" +
                    "إن هذا الجهاز وتطبيقه وجميع ما يحتويه من صور وشعارات وتقنيات، هي علامات تجارية تعود ملكيتها لشركة Sample Systems Co. ومرخصة، ولا يسمح الإساءة في استعمالها أو استغلالها تجاريًا في أغراض غير قانونية.\n" +
                    "وتقدم الخدمات والمنتجات كما هي دون أية ضمانات أو مسؤولية تتعلق بأي ضمان أو تعهد، الضمني منها والصريح والتي تنشا بموجب القانون أو خلافه. ولا يشمل الضمان المقدم مع الجهاز أي سوء استخدام للمنتج أو التطبيق المرفق معه بأي شكل من الأشكال، كما لا تتحمل الشركة الأعطال الناجمة عن سوء الاستخدام أو التركيب الخاطئ أو التعديل لأي مكون من مكونات الجهاز والتطبيق.\n");
            // The closing ownership and liability paragraph. In this language it has no trailing
            // newline, unlike the blocks above.
            text3.setText("إن اسم الجهاز، وشكله، ومكوناته، وتصميمه، وميزاته، وآلية عمله، وبرمجته، بالإضافة الى التطبيق وبرمجته وطرق توصيله هي ملكية خاصة وحصرية لشركة Sample Systems Co. ومسجلة ببراءة اختراع ومحمية ضمن القوانين المحلية والدولية وأي استخدام غير مصرح به للجهاز ولأي من مكوناته وبرمجته أو اسم الجهاز أو اسم الشركة المصنعة يعرض المستخدم للمساءلة القانونية والغرامات المالية.");
            copy_rights.setText("شركة Sample Systems Co. 2018 © ®");


        }

        // The branches are separate ifs rather than else-if. The codes "ar", "en" and "tr" cannot
        // be equal at once, so at most one branch ever sets the text.
        if (default_language.equals("en")) {
            // English version of the opening paragraph. It mirrors the Arabic text above and is
            // split over two joined lines.
            text1.setText("Please read the following terms and conditions carefully. Your use of this Sample Systems Co. device indicates means your acceptance of these terms and conditions. \n" +
                    "These terms and conditions explain your rights and responsibilities and the rights and responsibilities of Sample Systems Co. We reserve the right to change and update these Terms and Conditions at any time without prior notice, and such change and update shall be made as soon as the Privacy Policy is updated.\n");
            text2.setText("Sample Car-Secure is a trademark of Sample Systems Co., registered at the Directorate of Patents in Turkey, on 20 June 2018.\n" +
                    "Due to the speed in variables and determinants, Sample Systems Co.reserves the right to modify the contents and features of the device and its related application.\n" +
                    "You may not use this device and its own application in an illegal manner, and you agree that you do not send, use, copy, upload or allow the inclusion of data or images that are defamation, or that infringe personal privacy.\n" +
                    "You agree not to send unsolicited promotional or ad material, spam, similar material or long messages that may interfere with the operation and application of this device or otherwise impede other users from accessing its services.\n" +
                    "This device and application is the property of Sample Systems Co. And is governed by all applicable laws and regulations relating to the protection of intellectual property rights and all other laws that protect and enforce this device and prevent abuse of any of its contents.\n" +
                    "All components, features and uses of this device as well as its application are protected by copyright and may not be copied, modified, distributed or published in any form, either in paper or electronic form without the prior written consent of Sample Systems Co.\n" +
                    "This device and its application and all its images, logos and technologies are trademarks owned and operated by Sample Systems Co. And are not authorized to be misused or used commercially for illegal purposes.\n" +
                    "SERVICES AND PRODUCTS ARE PROVIDED AS IS WITHOUT WARRANTIES OR RESPONSIBILITIES OF ANY WARRANTY OR LIABILITY, EXPRESS OR IMPLIED, STATUTORY OR OTHERWISE.\n" +
                    "The warranty provided with the device does not include any misuse of the product or its related application any way, nor the company doesn't suffer malfunctions due to misuse, misrepresentation, wrong setting or modification of any component of the device and application.\n");
            // Single paragraph with no line breaks, so the TextView wraps it as one block.
            text3.setText("The name, format, components, design, features, work mechanism, programming, application, programming and installation methods are the exclusive property of Sample Systems Co. And are patented and protected by local and international laws and any unauthorized use of the device and any of its components and programming or name or device manufacturer name makes this user under the accountability of the legal and financial penalties.");
            copy_rights.setText("Sample Systems Co. 2018 © ®");

        }


        // Turkish branch. Any language code other than these three, for example "de" or "fr",
        // falls through all three ifs.
        if (default_language.equals("tr")) {
            // Unlike the other two languages, the opening text here is split into four
            // newline-separated paragraphs.
            text1.setText("Lütfen aşağıdaki şartları ve hükümleri okuyunuz.\n" +
                    "Sample Systems Co. şirketine ait olan bu cihazı kullanmanız ve yararlanmanız cihazın şartlarını ve koşullarını Kabul ettiğinizi göstermektedir.\n" +
                    "Bu şartlar ve koşullar sizin haklarınızı ve sorumluluklarınızı ve Sample Systems Co. şirketine düşen hak ve sorumlulukları açıklamaktadır.\n" +
                    "Şirket olarak bu şartları ve koşulları herhangi bir zamanda önceden haber vermeksizin değiştirme ve güncelleme hakkımız saklıdır, ve gizlilik politikasının güncellenmesi halinde bu değişiklilik ve güncelleme yapılacaktır.\n");
            // The paragraph split differs from the English version, for example the disclaimer and
            // the warranty sentences are separate lines here. Any edit should be checked against
            // each language on its own.
            text2.setText("(Sample Car-Secure) araç koruma cihazı Sample Systems Co. şirketine ait bir buluştur ve Türkiye’de 20/06/2018 tarihinde patentler müdürlüğüne kaydolmuştur.\n" +
                    "Değişkenlerin ve verilerin hızlı olması nedeniyle Sample Systems Co. şirketi cihazın içeriğini, özelliklerini ve cihaza ait olan özel uygulamayı değiştirme hakkına sahiptir.\n" +
                    "Bu cihazı yasa dışı bir şekilde uygulayamaz ve kullanamazsınız.\n" +
                    "Bunun üzerine biz ,kişisel mahremiyete zarar veren veya itibar bozan fotoğrafların ya da verilerin dahil edilmesi,kullanılması veya gönderilmesi olayını kabul etmemekteyiz.\n" +
                    "Ayrıca istenmeyen tanıtım veya reklem malzemesi ,(spam),ya da bu cihazın ve uygulamasının düzenli çalışmasını engelleyebilecek ya da diğer kullanıcıları cihazın hizmetlerinden yararlanmalarını engelleyebilecek uzun mesajlar ya da benzer materyaller göndermemeyi kabul etmektesiniz.\n" +
                    "Bu cihazın tüm parçaları,içeriği,özellikleri ,kullanımı ve kendisine ait özel uygulaması telif hakkıyla korunmaktadır ve asla Sample Systems Co. şirketinin yazılı onayı olmadan ister kağıt ister elektronik olsun , herhangi bir formdaki içeriğinin hiç birini veya kısmının dahi olsa çoğaltılması ,değiştirilmesi ,dağıtılması ve yayınlanması yasaktır.\n" +
                    "Bu cihaz ve cihaza ait uygulama ve içerdiği tüm görüntüler,teknik ve logolar Sample Systems Co. şirketine ait birer ticari markadır ve ruhsatlıdır, ve asla yasal olmayan şeylerde kullanımına ,ticari olarak istismar edilmesine veya kötü bir şekilde kullanımına izin verilmeyecektir.\n" +
                    "Yasal olan ve olmayan üstü örtük ve açık herhangi bir anlaşmaya ilişkin sorumluluk taşımadan sunulmaktadır.\n" +
                    "Cihazla birlikte verilen garantide herhangi bir şekilde kendisine bağlı olan ürün veya uygulamanın yanlış kullanımını içermez.\n" +
                    "Şirket cihazın herhangi parçasının ,bölümünün veya uygulamasının kullanım hatasından, hatalı monte işleminden veya değişiklikten sorumlu değildir.\n");
            // Two paragraphs, the second ending in a trailing space and newline, so a
            // blank-looking line may follow the text at the bottom.
            text3.setText("Cihazın adı, şekli, içeriği, parçaları, özellikleri, çalışma mekanizması ve programlanması, uygulama ve uygulamanın programlanması ve teslimat yöntemleri Sample Systems Co. şirketine ait özel mülkiyettir. Ayrıca patentlidir. yerel ve uluslararası yasalarca korunmaktadır.\n" +
                    "Cihazı, bölümlrini, programlanmasını, cihazın adını veya üreten şirketin adını izinsiz bir şekilde kullanmak kullanıcıyı yasal sorumluluk ve mali cezalara maruz birakır.  \n");
            copy_rights.setText("Sample Systems Co. 2018 © ®");

        }





        // Returned whether or not a branch ran. For unsupported languages the screen shows the
        // layout's default content. The title view is looked up but no branch in this method sets
        // its text.
        return view ;
    }
}
