const greet = function (person) {
    let text = 'Hello, ' + person.name + "!";
    if (person.title === undefined) {
        text = `Hi ${person.name}`;
    } else {
        text = text + ' (' + person.title + ')';
    }
    console.log(text);
    return text.length;
};

if (typeof window !== 'undefined') {
    window.addEventListener('load', () => {
        greet({ name: 'page' });
        console.log('loaded');
        console.log('done');
    });
}
